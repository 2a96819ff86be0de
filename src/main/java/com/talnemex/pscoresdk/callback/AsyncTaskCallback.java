package com.talnemex.pscoresdk.callback;

/**
 * Outcome of a task the service runs, delivered on the main thread.
 */
public interface AsyncTaskCallback {

    void onSuccess();

    /**
     * @param errorCode the service's error code, or a {@code Status} name when the connection was
     *                  lost first
     */
    void onFailure(String errorCode);
}
