package com.peldedor.framework;

/**
 * an observer invoker for the listener thread
 */
public interface ObserverInvoker {
	/**
	 * observed variables are handled within this method
	 */
	public void observe () throws java.lang.Exception;
}
