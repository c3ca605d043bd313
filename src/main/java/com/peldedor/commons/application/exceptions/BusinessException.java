package com.peldedor.commons.application.exceptions;

/**
 * unchecked exception of a broken business rule
 */
@SuppressWarnings("serial")
public class BusinessException extends RuntimeException {
	/**
	 * constructor with message
	 * @param message the message
	 */
	public BusinessException(String message) {
		super(message);
	}
}
