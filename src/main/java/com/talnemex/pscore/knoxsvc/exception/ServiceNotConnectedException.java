package com.talnemex.pscore.knoxsvc.exception;

/**
 * A call needs the Knox Utils service, but there is no connection to it.
 */
public class ServiceNotConnectedException extends Exception {
	public ServiceNotConnectedException() {
		super();
	}
}
