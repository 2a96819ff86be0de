package common.exception;

/**
 * The process hosting the service died.
 */
public class ServiceDiedException extends ServiceException {

    public ServiceDiedException() {
        super("Service died");
    }
}
