package com.talnemex.pscoresdk.callback;

/** Outcome of a task the service runs for the client. */
interface AidlAsyncTaskCallback {
    void onSuccess();

    void onFailure(String errorCode);
}
