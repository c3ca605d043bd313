package com.peldedor.framework.exceptions;

/**
 * Exception that an server was not compatible with the client application.
 * 
 */
public class IncompatibleServerException extends Exception {
}
