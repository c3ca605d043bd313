package com.peldedor.framework;

import com.peldedor.framework.exceptions.NotConnectedException;

import org.apache.log4j.Logger;

/**
 * a Thread which periodically checks the RMI connection
 */
public class ThreadRMI extends Thread {
	/**
	 * the invoking class
	 */
	private final ApplicationFrame frame;
	/**
	 * logger of application frame
	 */
	private static Logger logger;

	/**
	 * creates the RMI check thread
	 * @param frame invoking class
	 */
	public ThreadRMI (ApplicationFrame frame) {
		this.frame = frame; 
		ThreadRMI.logger = ApplicationFrame.getLogger();
	}

	@SuppressWarnings("static-access")
	public void run() {
		while (true){
			setPriority (MIN_PRIORITY);
			try {
				if (frame.getServerRMI()==null){
					frame.initializeRMI ();
				}
			} catch (NotConnectedException e) {
				frame.initializeRMI ();
			}
			try {
				sleep(15000);
			} catch (InterruptedException e) {
				logger.fatal(e,e);
			}
		}
	}
}
