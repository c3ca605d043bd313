package com.peldedor.framework.exceptions;

/**
 * Exception that the connection layer is not connected.
 */
public class NotConnectedException extends RuntimeException {

	/**
	 * constructor without message.
	 */
	public NotConnectedException() {
	}

	/**
	 * constructor with message.
	 * @param message the message
	 */
	public NotConnectedException(String message) {
		super(message);
	}
	

}
