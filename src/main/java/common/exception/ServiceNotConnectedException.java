package common.exception;

/**
 * The service is not connected.
 */
public class ServiceNotConnectedException extends ServiceException {

    public ServiceNotConnectedException() {
        super("Service not connected");
    }
}
