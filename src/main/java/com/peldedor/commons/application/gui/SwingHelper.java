/*
 * Sets every font in the Swing defaults to its plain style, keeping family and size; components
 * created afterwards pick it up.
 */
package com.peldedor.commons.application.gui;

import java.awt.Font;
import java.util.Collections;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * helper for swing settings
 */
public class SwingHelper {
	/**
	 * gives all swing components a plain font
	 */
	public static void initializeFonts() {
		UIDefaults defaults = UIManager.getDefaults();
		// The keys are copied into a list first because the loop puts new values into the
		// defaults.
		for (Object key : Collections.list(defaults.keys())) {
			Object value = defaults.get(key);
			if (value instanceof Font) {
				UIManager.put(key, new FontUIResource(((Font) value).deriveFont(Font.PLAIN)));
			}
		}
	}
}
