package com.peldedor.framework;

/**
 * a Thread which periodically notifies an ObserverInvoker
 */
public class ThreadObserver extends Thread {
	/**
	 * the invoking class
	 */
	final ObserverInvoker invoker;
	/**
	 * the waiting time between observing
	 */
	long sleep = Parameter.TIME_WAIT_OBSERVER;	
	/**
	 * creates the observer thread
	 * @param invoker invoking class
	 */
	public ThreadObserver(ObserverInvoker invoker) {
		this.invoker = invoker;
	}
	/**
	 * creates the observer thread
	 * @param invoker invoking class
	 * @param sleep waiting time between observing
	 */
	public ThreadObserver(ObserverInvoker invoker, long sleep) {
		this.sleep  = sleep;
		this.invoker = invoker;
	}

	@SuppressWarnings("static-access")
	public void run() {
		setPriority(MIN_PRIORITY);
		while (true) {
			try {
				sleep (sleep);
				try {
					invoker.observe();
				} catch (java.lang.Exception e) {
					ApplicationFrame.getLogger().fatal(e,e);
				}
			} catch (InterruptedException e) {
				ApplicationFrame.getLogger().fatal(e,e);
				break;
			}
		}
	}
}
