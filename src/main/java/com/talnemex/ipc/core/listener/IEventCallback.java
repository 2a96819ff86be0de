package com.talnemex.ipc.core.listener;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.ServicesCompatibilityState;

/**
 * Events of the remote server app, delivered by a BaseEventManager.
 */
public abstract class IEventCallback {

    public abstract void onServerAppAvailable();

    public abstract void onServerAppUnavailable();

    /**
     * A remote service was found incompatible; ServicesCompatibilityEventHelper reports each Api at
     * most once per its check time.
     */
    public abstract void onServiceIncompatible(Api api, ServicesCompatibilityState state);
}
