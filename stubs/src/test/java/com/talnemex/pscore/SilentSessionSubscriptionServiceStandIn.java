/*
 * Stand-in for PS Core's silent session service on the device
 * (com.talnemex.pscore/.service.silentsession.remote.SilentSessionSubscriptionService, binder
 * ISilentSessionSubscription): keeps the subscribed listeners by token and asks each of them to log in
 * silently when PS Core wants a login.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.os.RemoteException;

import com.talnemex.pscoresdk.ISilentSessionSubscription;
import com.talnemex.pscoresdk.listener.ISilentSessionEventsListener;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SilentSessionSubscriptionServiceStandIn extends ISilentSessionSubscription.Stub {
    public static final String CLASS = PsCoreStandIn.PACKAGE + ".service.silentsession.remote.SilentSessionSubscriptionService";

    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    private final Map<String, ISilentSessionEventsListener> listeners = new ConcurrentHashMap<>();

    public SilentSessionSubscriptionServiceStandIn(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public SilentSessionSubscriptionServiceStandIn register(Application app) {
        return PsCoreStandIn.bind(app, CLASS, this);
    }

    /** PS Core wants the subscribed apps to log their user in. */
    public void requestLogin() throws RemoteException {
        for (ISilentSessionEventsListener listener : new ArrayList<>(listeners.values())) listener.onLoginRequest();
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(minClientVersion, clientVersion); }

    @Override public String subscribe(ISilentSessionEventsListener listener) {
        String token = UUID.randomUUID().toString();
        listeners.put(token, listener);
        return token;
    }

    @Override public void unsubscribe(String token) { listeners.remove(token); }
    @Override public boolean isSubscribed(String token) { return listeners.containsKey(token); }
}
