package com.peldedor.framework.example;

import com.peldedor.framework.ApplicationFrame;
import com.peldedor.framework.Parameter;
import com.peldedor.framework.ThreadObserver;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.Remote;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * example program: the short start that subclasses ApplicationFrame
 */
@SuppressWarnings("serial")
public class ExampleFrame extends ApplicationFrame {
	/**
	 * status line, made after initialize() so that it takes the plain font
	 */
	private JLabel status;

	/**
	 * the example has no server
	 * @return null
	 */
	public Remote getServerRMI() {
		// With null, checkRMI treats the example as having no connected server.
		return null;
	}

	/**
	 * panel of the about splash
	 * @return panel with name, version and build
	 */
	protected Container getSplashPanel() {
		// One column, with as many rows as labels.
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(20, 40, 20, 40)));
		panel.add(new JLabel("Peldedor Framework Example"));
		panel.add(new JLabel("Version " + Parameter.VERSION));
		panel.add(new JLabel("Build " + Parameter.BUILD));
		return panel;
	}

	/**
	 * writes the status line
	 * @param topic status text
	 */
	protected void setStatus(String topic) {
		// status exists only after main creates it, so this must not run before then. The stamp
		// lets ThreadObserver clear the text once its time has passed.
		status.setText(topic);
		timerStatus = System.currentTimeMillis();
	}

	/**
	 * connects to the database that the parameters file names
	 */
	private void connect() {
		// An empty URL in the parameters file means no database.
		if (Parameter.SERVER_DATABASEURL.length() > 0) {
			// Copied into the frame's field, which initializeDaoFactory reads.
			SERVER_DATABASEURL = Parameter.SERVER_DATABASEURL;
			try {
				initializeDaoFactory();
				setStatus("connected to " + SERVER_DATABASEURL);
			} catch (java.lang.Exception e) {
				setStatus("no database: " + SERVER_DATABASEURL);
				handleException(e, "Database");
			}
		}
	}

	/**
	 * starts the example
	 * @param args not used
	 */
	public static void main(String[] args) throws java.lang.Exception {
		final ExampleFrame frame = new ExampleFrame();
		frame.setTitle("Example");
		frame.setPropertyClass(Parameter.class.getName());
		frame.setPropertyFile("example.properties");
		// initialize reads the parameters file, so Parameter holds its values before the view and
		// the splash use them.
		frame.initialize();
		frame.initializeView();
		JMenuItem about = new JMenuItem("About");
		about.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.onAbout();
			}
		});
		// Inserted at 0 so that About comes before Exit.
		frame.menuSystem.insert(about, 0);
		// onExit saves the parameters and the window bounds.
		frame.menuItemExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frame.onExit();
			}
		});
		JMenuBar bar = new JMenuBar();
		bar.add(frame.menuSystem);
		frame.setJMenuBar(bar);
		frame.status = new JLabel(" ");
		frame.getContentPane().add(frame.status, BorderLayout.SOUTH);
		// Packed after the status label is added, so its height counts.
		frame.pack();
		frame.setVisible(true);
		// The observer starts before connect so that the connect status is cleared after its time.
		new ThreadObserver(frame).start();
		frame.connect();
	}
}
