/*
 * Provides an abstract Swing frame base that wires an application's startup, shutdown, logging and
 * database access. initialize loads parameters reflectively from the property class, restores the
 * saved window size, and routes both window closing and JVM shutdown into onExit. When PORT_DOUBLE
 * is set, it also blocks a second instance through a local port. initializeDaoFactory must run,
 * with SERVER_DATABASEURL set, before getDao is usable. Subclasses supply the RMI server, splash
 * panel and status display; observe is meant to be driven periodically, for example by
 * ThreadObserver through ObserverInvoker.
 */
package com.peldedor.framework;

import com.peldedor.commons.application.exceptions.BusinessException;
import com.peldedor.commons.application.gui.ComponentStateSaver;
import com.peldedor.commons.application.gui.ExceptionDialog;
import com.peldedor.commons.application.gui.SwingHelper;
import com.peldedor.commons.dao.DAOException;
import com.peldedor.commons.dao.hibernate.DAOFactoryHibernate;
import com.peldedor.framework.exceptions.NotConnectedException;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.rmi.Remote;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;
import org.hibernate.cfg.AnnotationConfiguration;
import org.hibernate.cfg.Configuration;

public abstract class ApplicationFrame extends JFrame implements ObserverInvoker {
	/**
	 * default cursor texture
	 */
	public static final java.awt.Cursor CURSOR_DEFAULT = new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR);
	
	/**
	 * waiting cursor texture
	 */
	public static final java.awt.Cursor CURSOR_WAIT = new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR);
	
	/**
	 * static class logger
	 */
	public static Logger logger = Logger.getLogger(ApplicationFrame.class);
	
	/**
	 * Takes its layout from the first root-logger appender whose layout casts to PatternLayout; a
	 * non-pattern layout throws ClassCastException, which is printed, and the loop moves on, so
	 * this stays null if no appender qualifies.
	 */
	public static PatternLayout PATTERNLAYOUT;
	static{
		/*
		 *  read logging pattern
		 */
		Logger rootLogger = Logger.getRootLogger();
		Enumeration appenderEnum = rootLogger.getAllAppenders();
		while (appenderEnum.hasMoreElements()) {
			Appender appender = (Appender) appenderEnum.nextElement();
			if (appender != null && appender.getLayout() != null)
				try {
					PATTERNLAYOUT = (PatternLayout) appender.getLayout();
					break;
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				}
		}		
	}
	public static void registerFileLogger (String filename, Logger logger){
		try {
			// Each log file rolls at 5,000,000 bytes and keeps up to 7 backups, and the file name
			// doubles as the appender name; it relies on PATTERNLAYOUT from the static block, and
			// an IOException is only logged, leaving the logger without the file.
			RollingFileAppender rfappender = new RollingFileAppender(PATTERNLAYOUT, filename);
			rfappender.setAppend(true);
			rfappender.setName(filename);
			rfappender.setMaximumFileSize(5000000);
			rfappender.setMaxBackupIndex(7);
			rfappender.setThreshold(Level.DEBUG);
			logger.addAppender(rfappender);
		} catch (IOException e) {
			ApplicationFrame.logger.fatal(e,e);
		}
	}
	/**
	 * flag if exit should exit jvm or is it called from jvm
	 */
	protected boolean external = false;
	/**
	 * rmiFirst, try rmi connection first
	 */
	protected boolean rmiFirst = true;
	/**
	 * access to dao, hibernate interface to database
	 */
	private DAOFactoryHibernate dao;
	/**
	 * double or multiple instance check, deactivated if PORT_DOUBLE is -1
	 */
	protected int PORT_DOUBLE = -1;
	/**
	 * time status is set to empty
	 */
	protected long timerStatus = 0;
	/**
	 * start time of application
	 */
	private long ctime = System.currentTimeMillis();
	/**
	 * assures only to kill jvm once
	 */
	private boolean killme = false;
	/**
	 * properties class
	 */
	private String propertyClass;
	/**
	 * property file
	 */
	private String propertyFile;
	/**
	 * exit item
	 */
	public JMenuItem menuItemExit;
	/**
	 * system menu
	 */
	protected JMenu menuSystem;
	/**
	 * global database connection string
	 */
	protected static String SERVER_DATABASEURL;
	/**
	 * gets logger
	 * @return logger
	 */
	public static Logger getLogger(){
		return logger;
	}
	public static void handleException (java.lang.Exception e, JFrame parent, String title){
		// Unlike the instance handleException, this shows the dialog without logging the
		// exception.
		new ExceptionDialog (title, e, null, parent);
	}
	public long getCtime (){
		return ctime;
	}
	/**
	 * gets access to dao, hibernate interface to database
	 * @return dao
	 */
	public DAOFactoryHibernate getDao() {
		// dao stays null until setDao or initializeDaoFactory runs, so any earlier access fails
		// fast here.
		if (dao==null){
			throw new NotConnectedException ("please call initializeDaoFactory before using dao");
		}
		return dao;
	}
	/**
	 * sets dao, dao is the interface to database
	 * @param dao
	 */
	public void setDao(DAOFactoryHibernate dao) {
		this.dao = dao;
	}
	/**
	 * gets property class name
	 * @return property class
	 */
	public String getPropertyClass() {
		return propertyClass;
	}
	/**
	 * sets property class
	 * @param propertyClass property class
	 */
	public void setPropertyClass(String propertyClass) {
		this.propertyClass = propertyClass;
	}
	/**
	 * gets property file name
	 * @return property file
	 */
	public String getPropertyFile() {
		return propertyFile;
	}
	/**
	 * sets property file name
	 * @param propertyFile property file
	 */
	public void setPropertyFile(String propertyFile) {
		this.propertyFile = propertyFile;
	}
	/**
	 * called on timer
	 */
	public void observe() throws Exception {
		// timerStatus starts at 0, so the first call always clears the status; with the 30000
		// limit, timerStatus 1000 and now 32000 give 31000 > 30000, so the status is cleared and
		// timerStatus becomes 32000.
		if (System.currentTimeMillis()-timerStatus > Parameter.TIME_KEEP_STATUS){  
			setStatus ("");
			timerStatus = System.currentTimeMillis();
		}
	}
	/**
	 * translates code bytes into digits, unknown bytes become '@'
	 */
    protected void decodeBytes(byte[] codeBytes, StringBuilder keycode, int start, int size) {
        // size is an end index, not a count: start 2 and size 5 read indices 2, 3 and 4, and every
        // byte matching none of the ten codes appends "@", so the output has one character per
        // byte read.
        for (int ii = start; ii < size; ii++) {
            if (codeBytes[ii] == Parameter.BYTE_0) {
                keycode.append("0");
            } else if (codeBytes[ii] == Parameter.BYTE_1) {
                keycode.append("1");
            } else if (codeBytes[ii] == Parameter.BYTE_2) {
                keycode.append("2");
            } else if (codeBytes[ii] == Parameter.BYTE_3) {
                keycode.append("3");
            } else if (codeBytes[ii] == Parameter.BYTE_4) {
                keycode.append("4");
            } else if (codeBytes[ii] == Parameter.BYTE_5) {
                keycode.append("5");
            } else if (codeBytes[ii] == Parameter.BYTE_6) {
                keycode.append("6");
            } else if (codeBytes[ii] == Parameter.BYTE_7) {
                keycode.append("7");
            } else if (codeBytes[ii] == Parameter.BYTE_8) {
                keycode.append("8");
            } else if (codeBytes[ii] == Parameter.BYTE_9) {
                keycode.append("9");
            } else {
                keycode.append("@");
            }
        }
    }	
	/**
	 * Returns the first IPv4 address of an eth/ath network interface
	 * @return address or empty string
	 */
	 protected String getAddress() {
		 try {
			 for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();) {
				 NetworkInterface networkInterface = interfaces.nextElement();
				 // Matches names such as eth0 or ath1; interfaces are tried in enumeration order,
				 // and the first IPv4 address found wins.
				 if (networkInterface.getName().matches("[ea]th.*")) {
					 for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements();) {
						 InetAddress address = addresses.nextElement();
						 if (address instanceof Inet4Address) {
							 return address.getHostAddress();
						 }
					 }
				 }
			 }
		 } catch (SocketException e) {
			 ApplicationFrame.logger.warn (e.toString());
		 }
		 return "";
	}
	public abstract Remote getServerRMI() throws NotConnectedException;
	/**
	 * handles an exception, logs it and informs the user
	 * @param e exception
	 * @param title dialog title
	 */
	protected void handleException (Throwable e, String title){
		// Logs before showing the dialog, so the trace survives even if the dialog is dismissed.
		logger.error(e,e);
		new ExceptionDialog (title, e, null, this);
	}
	/**
	 * initialize application
	 */
	protected void initialize() throws java.io.IOException, java.lang.Exception {
		// Rebinds the shared static logger to the subclass's logger, so getLogger callers such as
		// the RMI and observer threads log under the subclass from now on.
		logger = Logger.getLogger (getClass());
		if (getPropertyFile()!=null && getPropertyClass()!=null){
			try {
				// Expects a static readParameters(String, String) on the property class, called
				// with the file and class names; any reflective or invocation failure is only
				// logged, and startup continues with the current defaults.
				Method method = Class.forName(getPropertyClass()).getMethod ("readParameters", new Class [] {String.class,String.class});
				method.invoke (null, getPropertyFile(), getPropertyClass());
			} catch (java.lang.Exception e) {
				getLogger().warn("Parameter class not valid: "+getPropertyClass(),e);
			}
		}
		try {
			SwingHelper.initializeFonts();
			// Only the width and height of the stored bounds are applied, as preferred size; a
			// load failure just leaves the default size.
			Rectangle bounds = ComponentStateSaver.load(this);
			setPreferredSize(new Dimension(bounds.width, bounds.height));
		} catch (java.lang.Exception e) {
			getLogger().warn(e,e);
		}
		addWindowListener(new WindowListener(){
			public void windowDeactivated(WindowEvent e) {
			}
			public void windowActivated(WindowEvent e) {
			}
			public void windowDeiconified(WindowEvent e) {
			}
			public void windowIconified(WindowEvent e) {
			}
			public void windowClosed(WindowEvent e) {
			}
			public void windowClosing(WindowEvent e) {
				onExit();
			}
			public void windowOpened(WindowEvent e) {
			}
		});        
		// killme is still false only when the JVM is stopping without going through onExit;
		// external is set first so that onExit skips System.exit, which would block if called from
		// inside a shutdown hook.
		Runtime.getRuntime().addShutdownHook(new Thread(){
			public void run(){
				if (!killme){
					logger.warn("got external kill");
					external = true;
					onExit();
				}
			}
		});
		// The port check runs only when a subclass has set PORT_DOUBLE to zero or more.
		if (PORT_DOUBLE>-1) {
			checkDouble();
		}
	}
	/**
	 * intialize the GUI
	 */
	protected void initializeView() throws java.lang.Exception {
		menuSystem = new JMenu ("System");
		menuItemExit = new JMenuItem ("Exit");
		menuItemExit.setActionCommand("Exit");
		// Ctrl+Q is bound as an accelerator with the "Exit" command, but no action listener is
		// attached here, so the subclass must handle it.
		menuItemExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
		menuSystem.add(menuItemExit);
	}
	/**
	 * called on exit
	 */
	public void onExit() {
		// Each step has its own try, so a failed parameter save still lets the window state be
		// stored and the exit proceed.
		try { saveParameter(); } catch (Exception e) { getLogger().warn("parameter class not valid '"+getPropertyClass()+"': "+e.toString()); }
		try { ComponentStateSaver.store(this); } catch (java.lang.Exception e) { getLogger().warn ("could not save window state: "+e.toString()); }
		// killme is set before System.exit so that the shutdown hook that exit triggers does not
		// run onExit a second time.
		killme  = true; if (!external) System.exit(0);
	}
	/**
	 * saves parameters
	 * @throws NoSuchMethodException
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InvocationTargetException
	 */
	protected void saveParameter() throws NoSuchMethodException, ClassNotFoundException, IllegalAccessException, InvocationTargetException {
		// Mirrors the readParameters lookup: it needs a static saveParameters(String, String) on
		// the property class and throws if the class is unset or lacks it.
		java.lang.reflect.Method method = Class.forName(getPropertyClass()).getMethod ("saveParameters", new Class [] {String.class,String.class});
		method.invoke (null, getPropertyFile(), getPropertyClass());
	}
	/**
	 * double instance checker
	 */
	private void checkDouble() throws IOException {
		boolean allowed = false;
		try {
			// A successful connect means another process is already listening on the port; only a
			// refused or failed connection allows startup.
			new Socket("127.0.0.1", PORT_DOUBLE);
		} catch (java.io.IOException e) {
			allowed = true;
		}
		if (!allowed) {
			throw new IOException ("application already running");
		}
		// The listener binds the port and accepts forever, so later instances find the port taken;
		// accepted connections are discarded, and a bind failure is only logged.
		Thread runnable = new Thread() {
			public void run() {
				try {
					ServerSocket ss = new ServerSocket(PORT_DOUBLE);
					while (true) {
						ss.accept();
					}
				} catch (java.io.IOException e) {
					ApplicationFrame.logger.fatal("could not start unique run checker",e);
				}
			}
		};
		runnable.start();
	}
	/**
	 * initializes dao factory by specified parameters
	 */
	protected void initializeDaoFactory() throws DAOException {
		// The static URL defaults to null, which is rejected before any Hibernate work starts.
		if (SERVER_DATABASEURL==null){
			throw new BusinessException ("please set SERVER_DATABASE before using dao");
		}
		// Reads the default Hibernate configuration and overrides only the connection URL; the
		// ping afterwards makes a bad URL or an unreachable database fail here, not on first use.
		Configuration config = new AnnotationConfiguration().configure();
		config.setProperty ("hibernate.connection.url", SERVER_DATABASEURL);
		logger.info ("use database connection: "+SERVER_DATABASEURL);
		setDao(new DAOFactoryHibernate(config.buildSessionFactory())); 
		getDao().ping ();
	}
	public void initializeRMI() {
		// The base version only warns, so subclasses using RMI must override it.
		logger.warn ("initializeRMI not implemented");
	}
	public void checkRMI(){
		try {
			// A null server and a NotConnectedException are treated alike; both trigger a
			// reconnect attempt.
			if (getServerRMI()==null){
				initializeRMI ();
			}
		} catch (NotConnectedException e) {
			initializeRMI ();
		}
	}

	public void onAbout() {
		// The splash content comes from the subclass through getSplashPanel.
		new com.peldedor.commons.application.SplashScreen(getSplashPanel(), 120000).showOnScreen(); 
	}
	
	protected abstract Container getSplashPanel();
	
	public java.util.Properties ping() throws java.rmi.RemoteException {
		java.util.Properties prop = new java.util.Properties ();
		// Reports only the framework's VERSION value under the key "VERSION".
		prop.put ("VERSION", Parameter.VERSION);
		return prop;
	}

	protected abstract void setStatus(String topic);
	
	protected static void sleep (long ntimems, long mintime){
		java.util.Random rnd = new java.util.Random (System.currentTimeMillis());
		try {
			// Waits a random time from mintime up to just below ntimems: 5000 and 1000 give
			// nextInt(4000) + 1000, so 1000 to 4999 ms; if mintime is equal to or greater than
			// ntimems, the bound becomes 1, nextInt returns 0, and the wait is exactly mintime.
			Thread.sleep (rnd.nextInt (Math.max (1,(int) (ntimems - mintime))) + mintime);
		} catch (InterruptedException e) {
			// An interrupt is logged and swallowed, so the caller resumes early without the
			// thread's interrupt flag set.
			logger.fatal(e,e);
		}
	}
	protected static void sleep (long ntimems){
		// Passing the same value twice makes the random span empty, so this waits exactly ntimems.
		sleep (ntimems, ntimems);
	}
}
