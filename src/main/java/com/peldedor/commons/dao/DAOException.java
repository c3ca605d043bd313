package com.peldedor.commons.dao;

/**
 * exception of the database access
 */
@SuppressWarnings("serial")
public class DAOException extends Exception {
	/**
	 * constructor with message and cause
	 * @param message the message
	 * @param cause the cause
	 */
	public DAOException(String message, Throwable cause) {
		super(message, cause);
	}
}
