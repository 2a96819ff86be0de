package com.talnemex.pscoresdk.listener.base;

/**
 * Receives an event that carries no data, on the listener's background thread.
 */
public interface IEventListener {

    void onEventTriggered();
}
