package com.talnemex.pscore.knoxsvc.exception;

/**
 * Binding to a service failed.
 */
public class ServiceConnectException extends Exception {
	public ServiceConnectException(String message) {
		super(message);
	}
}
