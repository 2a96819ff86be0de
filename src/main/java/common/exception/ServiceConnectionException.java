package common.exception;

/**
 * Binding to the service failed, or a call found its binder dead.
 */
public class ServiceConnectionException extends ServiceException {

    public ServiceConnectionException(String message) {
        super(message);
    }

    public ServiceConnectionException(Throwable cause) {
        super(cause);
    }
}
