package common;

/**
 * Outcome of a task handed between threads: its result, or the exception that ended it.
 */
public class AsyncTaskResult<T> {

    public final T result;
    public final Exception exception;

    public AsyncTaskResult(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessfull() {
        return exception == null;
    }
}
