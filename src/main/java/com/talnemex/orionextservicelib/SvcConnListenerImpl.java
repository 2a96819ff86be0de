/*
 * Wraps another SvcConnListener and records the connecting flag, the connected flag and the last
 * disconnect exception as each callback arrives, then forwards the call, so owners can poll the
 * state later.
 */
package com.talnemex.orionextservicelib;

class SvcConnListenerImpl implements SvcConnListener {
    private final SvcConnListener chainedListener;
    private boolean isConnecting, isConnected;
    private Exception disconnectException;

    /**
     * The chained listener must be non-null, since each callback forwards to it.
     */
    public SvcConnListenerImpl(SvcConnListener chainedListener) {
        this.chainedListener = chainedListener;
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public Exception getDisconnectException() {
        return disconnectException;
    }

    @Override
    public void onConnecting() {
        isConnecting = true;
        chainedListener.onConnecting();
    }

    @Override
    public void onConnected() {
        isConnected = true;
        chainedListener.onConnected();
    }

    /**
     * Stores the exception before forwarding; the connecting and connected flags are left as they
     * were.
     */
    @Override
    public void onDisconnected(Exception disconnectException) {
        this.disconnectException = disconnectException;
        chainedListener.onDisconnected(disconnectException);
    }
}
