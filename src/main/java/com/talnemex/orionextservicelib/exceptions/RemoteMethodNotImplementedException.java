/*
 * Checked exception that adds no fields or behavior of its own; each of its four constructors
 * passes its message and cause unchanged to the matching Exception constructor.
 */
package com.talnemex.orionextservicelib.exceptions;

public class RemoteMethodNotImplementedException extends Exception {

    private static final long serialVersionUID = -648812731268780848L;

    public RemoteMethodNotImplementedException() {
    }

    public RemoteMethodNotImplementedException(String detailMessage) {
        super(detailMessage);
    }

    public RemoteMethodNotImplementedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public RemoteMethodNotImplementedException(Throwable throwable) {
        super(throwable);
    }
}
