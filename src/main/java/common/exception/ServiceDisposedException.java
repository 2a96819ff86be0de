package common.exception;

/**
 * The connection was disposed and takes no more calls.
 */
public class ServiceDisposedException extends ServiceException {

    public ServiceDisposedException() {
        super("Service connection disposed");
    }
}
