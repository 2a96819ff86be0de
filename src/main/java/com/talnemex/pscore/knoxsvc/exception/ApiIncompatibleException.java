package com.talnemex.pscore.knoxsvc.exception;

/**
 * The Knox Utils service's API level does not serve the requested call or client level.
 */
public class ApiIncompatibleException extends Exception {
	public ApiIncompatibleException() {
		super();
	}

	public ApiIncompatibleException(String message) {
		super(message);
	}
}
