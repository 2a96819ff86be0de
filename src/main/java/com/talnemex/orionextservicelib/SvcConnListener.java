package com.talnemex.orionextservicelib;

/**
 * SvcConnListenerImpl records state and then forwards each of these calls.
 */
public interface SvcConnListener {
    /**
     * Called when connecting to the service has started but it is not yet connected
     */
    void onConnecting();

    /**
     * Called when the service is connected
     */
    void onConnected();

    /**
     * Called when connection to SVC fails or disconnects
     */
    void onDisconnected(Exception disconnectException);
}
