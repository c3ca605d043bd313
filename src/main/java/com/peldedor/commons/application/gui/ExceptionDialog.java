package com.peldedor.commons.application.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * modal dialog showing an exception with its stack trace
 */
@SuppressWarnings("serial")
public class ExceptionDialog extends JDialog {
	/**
	 * creates and shows the dialog
	 * @param title dialog title
	 * @param exception to show
	 * @param message shown above the exception, may be null
	 * @param parent owner frame
	 */
	public ExceptionDialog(String title, Throwable exception, String message, JFrame parent) {
		super(parent, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		StringWriter trace = new StringWriter();
		exception.printStackTrace(new PrintWriter(trace));
		JTextArea text = new JTextArea(trace.toString(), 15, 60);
		text.setEditable(false);
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(ok);
		add(new JLabel(message != null ? message : exception.toString()), BorderLayout.NORTH);
		add(new JScrollPane(text), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
