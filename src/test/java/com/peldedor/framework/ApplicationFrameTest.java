/*
 * Exercises ApplicationFrame through TestFrame, a subclass that replaces the server lookup, RMI
 * setup, splash panel and status line with fields the tests set and read. The tests cover the
 * parameters file and window bounds, refusing a second instance on one port, database access, the
 * exception dialog, the about splash, clearing the status line, the RMI watch, the file logger and
 * byte decoding. Parameter fields that a test changes are put back in finally blocks, because they
 * are static and shared by later tests. Work on other threads is awaited with Poll.until, which
 * fails after ten seconds.
 */
package com.peldedor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.peldedor.commons.application.exceptions.BusinessException;
import com.peldedor.commons.application.gui.ExceptionDialog;
import com.peldedor.framework.exceptions.NotConnectedException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Remote;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * tests of the application frame, through a small subclass
 */
public class ApplicationFrameTest {
	/**
	 * folder for the files of a test
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * frame that records what the application frame calls
	 */
	@SuppressWarnings("serial")
	static class TestFrame extends ApplicationFrame {
		/**
		 * Volatile because ThreadObserver and ThreadRMI read and write these fields on their own
		 * threads while the test thread checks them.
		 */
		volatile Remote server;
		volatile boolean notConnected;
		volatile int rmiCalls;
		volatile String status = "";
		final JPanel splash = new JPanel();

		/**
		 * Throws when notConnected is set, and otherwise returns server, which may be null;
		 * checkRMI is tested against both cases.
		 */
		public Remote getServerRMI() {
			if (notConnected) {
				throw new NotConnectedException("no server");
			}
			return server;
		}

		public void initializeRMI() {
			rmiCalls++;
		}

		protected Container getSplashPanel() {
			return splash;
		}

		protected void setStatus(String topic) {
			status = topic;
		}
	}

	/**
	 * starts a frame on a parameters file
	 */
	private TestFrame start(File file) throws Exception {
		// The property class and file must be set before initialize(), because the test expects
		// the parameter values to be loaded once it returns.
		TestFrame frame = new TestFrame();
		frame.setPropertyClass(Parameter.class.getName());
		frame.setPropertyFile(file.getPath());
		frame.initialize();
		return frame;
	}

	@Test
	public void startReadsParametersAndExitSavesThemWithTheBounds() throws Exception {
		String build = Parameter.BUILD;
		long wait = Parameter.TIME_WAIT_OBSERVER;
		byte end = Parameter.BYTE_END;
		File file = temp.newFile("frame.properties");
		// Each value differs from its default and has its own type (text, long, negative byte), so
		// each assertion below shows that value was read and converted.
		Files.write(file.toPath(), "BUILD=2001\nTIME_WAIT_OBSERVER=20\nBYTE_END=-90\n".getBytes());
		try {
			TestFrame frame = start(file);
			assertEquals("2001", Parameter.BUILD);
			assertEquals(20, Parameter.TIME_WAIT_OBSERVER);
			assertEquals(-90, Parameter.BYTE_END);
			frame.initializeView();
			assertSame(frame.menuItemExit, frame.menuSystem.getItem(0));
			assertEquals("Exit", frame.menuItemExit.getText());
			assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK), frame.menuItemExit.getAccelerator());
			// Bounds and BUILD are changed before onExit so that the saved file can be told apart
			// from the one written above.
			frame.setBounds(10, 20, 640, 480);
			Parameter.BUILD = "2002";
			frame.external = true;
			frame.onExit();
			// BUILD is put back before the second start, so reading "2002" afterwards can only
			// come from the file that onExit saved; the new frame's preferred size must equal the
			// 640 by 480 bounds saved with it.
			Parameter.BUILD = build;
			assertEquals(new Dimension(640, 480), start(file).getPreferredSize());
			assertEquals("2002", Parameter.BUILD);
		} finally {
			Parameter.BUILD = build;
			Parameter.TIME_WAIT_OBSERVER = wait;
			Parameter.BYTE_END = end;
		}
	}

	@Test
	public void secondInstanceOnTheSamePortIsRefused() throws Exception {
		int port;
		// Binding port 0 gets a port number that was free, and the socket is closed again so the
		// first frame can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		TestFrame first = new TestFrame();
		first.PORT_DOUBLE = port;
		first.initialize();
		// Waits until a connection to the port succeeds, that is, until the first instance is
		// listening, so the second instance meets an occupied port.
		Poll.until(() -> {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		TestFrame second = new TestFrame();
		second.PORT_DOUBLE = port;
		assertEquals("application already running", assertThrows(IOException.class, second::initialize).getMessage());
	}

	@Test
	public void databaseConnectsThroughHibernate() throws Exception {
		TestFrame frame = new TestFrame();
		// Before initializeDaoFactory there is no DAO, and getDao reports this with
		// NotConnectedException.
		assertThrows(NotConnectedException.class, frame::getDao);
		ApplicationFrame.SERVER_DATABASEURL = "jdbc:h2:mem:framework";
		frame.initializeDaoFactory();
		frame.getDao().ping();
	}

	@Test
	public void databaseFailsWithoutUrlOrAnsweringDatabase() throws Exception {
		TestFrame frame = new TestFrame();
		// A null URL is refused with BusinessException. With IFEXISTS=TRUE, H2 will not create the
		// missing database file, so the factory cannot connect.
		ApplicationFrame.SERVER_DATABASEURL = null;
		assertThrows(BusinessException.class, frame::initializeDaoFactory);
		ApplicationFrame.SERVER_DATABASEURL = "jdbc:h2:" + new File(temp.getRoot(), "none") + ";IFEXISTS=TRUE";
		assertThrows(Exception.class, frame::initializeDaoFactory);
	}

	@Test
	public void handleExceptionShowsTheDialog() throws Exception {
		TestFrame frame = new TestFrame();
		// handleException runs on its own thread because the dialog is modal and its constructor
		// blocks in setVisible until the dialog is closed. Clicking OK disposes it, which lets the
		// thread end within the join.
		Thread report = new Thread(() -> frame.handleException(new IllegalStateException("disk full"), "Failure"));
		report.start();
		Poll.until(() -> showing(ExceptionDialog.class) != null);
		ExceptionDialog dialog = showing(ExceptionDialog.class);
		assertEquals("Failure", dialog.getTitle());
		assertTrue(texts(dialog).contains("java.lang.IllegalStateException: disk full"));
		find(dialog, "OK").doClick();
		report.join(5000);
		assertFalse(dialog.isDisplayable());
	}

	@Test
	public void aboutShowsTheSplash() throws Exception {
		TestFrame frame = new TestFrame();
		frame.splash.add(new JLabel("about"));
		frame.onAbout();
		// The splash window is found as the window that holds the panel returned by
		// getSplashPanel; it is disposed here so it does not stay open.
		Window splash = SwingUtilities.getWindowAncestor(frame.splash);
		assertTrue(splash.isShowing());
		splash.dispose();
	}

	@Test
	public void observerClearsTheStatusAfterItsTime() throws Exception {
		long keep = Parameter.TIME_KEEP_STATUS;
		// After 200 ms only part of the 1000 ms keep time has passed, so the status must still be
		// "busy"; later the observer thread must clear it. Interrupting stops the observer.
		Parameter.TIME_KEEP_STATUS = 1000;
		TestFrame frame = new TestFrame();
		frame.status = "busy";
		frame.timerStatus = System.currentTimeMillis();
		ThreadObserver observer = new ThreadObserver(frame, 20);
		observer.start();
		try {
			Thread.sleep(200);
			assertEquals("busy", frame.status);
			Poll.until(() -> frame.status.isEmpty());
		} finally {
			observer.interrupt();
			Parameter.TIME_KEEP_STATUS = keep;
		}
	}

	@Test
	public void serverWatchInitializesRMIWhileNoServerIsConnected() throws Exception {
		TestFrame frame = new TestFrame();
		// A null server counts as not connected, just like the exception: 1, then 2 calls. A
		// connected server adds none. Once the server is null again, the daemon watch thread
		// brings the count to 3.
		frame.checkRMI();
		frame.notConnected = true;
		frame.checkRMI();
		assertEquals(2, frame.rmiCalls);
		frame.notConnected = false;
		frame.server = new Remote() {
		};
		frame.checkRMI();
		assertEquals(2, frame.rmiCalls);
		frame.server = null;
		ThreadRMI watch = new ThreadRMI(frame);
		watch.setDaemon(true);
		watch.start();
		Poll.until(() -> frame.rmiCalls == 3);
	}

	@Test
	public void fileLoggerWritesByThePattern() throws Exception {
		File file = new File(temp.getRoot(), "framework.log");
		Logger log = Logger.getLogger("filelog");
		ApplicationFrame.registerFileLogger(file.getPath(), log);
		log.info("written");
		String text = new String(Files.readAllBytes(file.toPath()));
		// Only the end of the line is checked, so any leading part of the pattern may vary.
		assertTrue(text, text.endsWith(" INFO  [" + Thread.currentThread().getName() + "] filelog - written" + System.lineSeparator()));
	}

	@Test
	public void decodeBytesAndPing() throws Exception {
		byte[] bytes = {Parameter.BYTE_START, Parameter.BYTE_0, Parameter.BYTE_1, Parameter.BYTE_2, Parameter.BYTE_3, Parameter.BYTE_4,
				Parameter.BYTE_5, Parameter.BYTE_6, Parameter.BYTE_7, Parameter.BYTE_8, Parameter.BYTE_9, Parameter.BYTE_END};
		StringBuilder code = new StringBuilder();
		TestFrame frame = new TestFrame();
		// Decoding starts at index 1, so the leading BYTE_START is skipped. The test expects the
		// digit bytes to yield "0123456789" and BYTE_END to yield "@".
		frame.decodeBytes(bytes, code, 1, bytes.length);
		assertEquals("0123456789@", code.toString());
		assertEquals(Parameter.VERSION, frame.ping().get("VERSION"));
	}

	/**
	 * a showing window of the type
	 */
	private static <T extends Window> T showing(Class<T> type) {
		// Returns the first showing window of the type in Window.getWindows order, or null while
		// none is showing.
		for (Window window : Window.getWindows()) {
			if (type.isInstance(window) && window.isShowing()) {
				return type.cast(window);
			}
		}
		return null;
	}

	/**
	 * texts of the labels and text areas in a container
	 */
	private static String texts(Container container) {
		StringBuilder text = new StringBuilder();
		// Walks nested containers depth first and ends each label or text component's text with a
		// newline, so text inside panels is also found.
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel) {
				text.append(((JLabel) component).getText()).append('\n');
			} else if (component instanceof javax.swing.text.JTextComponent) {
				text.append(((javax.swing.text.JTextComponent) component).getText()).append('\n');
			} else if (component instanceof Container) {
				text.append(texts((Container) component));
			}
		}
		return text.toString();
	}

	/**
	 * button with the text in a container
	 */
	private static AbstractButton find(Container container, String label) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton && label.equals(((AbstractButton) component).getText())) {
				return (AbstractButton) component;
			}
			// Searches depth first and returns the first button whose text matches, or null if
			// none does.
			AbstractButton button = component instanceof Container ? find((Container) component, label) : null;
			if (button != null) {
				return button;
			}
		}
		return null;
	}
}
