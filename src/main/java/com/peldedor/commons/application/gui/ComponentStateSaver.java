package com.peldedor.commons.application.gui;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * keeps the bounds of a component under its class in the user's preferences
 */
public class ComponentStateSaver {
	/**
	 * bounds before any were stored
	 */
	private static final Rectangle DEFAULT = new Rectangle(0, 0, 800, 600);

	/**
	 * loads the stored bounds of the component
	 * @param component to load for
	 * @return stored bounds or the default
	 */
	public static Rectangle load(Component component) {
		Preferences node = getNode(component);
		return new Rectangle(node.getInt("x", DEFAULT.x), node.getInt("y", DEFAULT.y),
				node.getInt("width", DEFAULT.width), node.getInt("height", DEFAULT.height));
	}

	/**
	 * stores the bounds of the component
	 * @param component to store
	 */
	public static void store(Component component) throws BackingStoreException {
		Preferences node = getNode(component);
		Rectangle bounds = component.getBounds();
		node.putInt("x", bounds.x);
		node.putInt("y", bounds.y);
		node.putInt("width", bounds.width);
		node.putInt("height", bounds.height);
		node.flush();
	}

	/**
	 * preferences node of the component's class
	 * @param component component
	 * @return node
	 */
	private static Preferences getNode(Component component) {
		return Preferences.userRoot().node(component.getClass().getName().replace('.', '/'));
	}
}
