package com.peldedor.commons.application;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JWindow;
import javax.swing.Timer;

/**
 * undecorated window holding a panel, closes after a time or when clicked
 */
@SuppressWarnings("serial")
public class SplashScreen extends JWindow {
	/**
	 * time the window is shown
	 */
	private final int milliseconds;

	/**
	 * creates the splash window
	 * @param panel content
	 * @param milliseconds time the window is shown
	 */
	public SplashScreen(Container panel, int milliseconds) {
		this.milliseconds = milliseconds;
		setContentPane(panel);
		panel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				dispose();
			}
		});
	}

	/**
	 * shows the window centred on the screen and returns at once
	 */
	public void showOnScreen() {
		pack();
		setLocationRelativeTo(null);
		Timer timer = new Timer(milliseconds, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		timer.setRepeats(false);
		timer.start();
		setVisible(true);
	}
}
