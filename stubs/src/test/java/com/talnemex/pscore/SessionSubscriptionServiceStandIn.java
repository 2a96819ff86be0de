/*
 * Stand-in for PS Core's session subscription service on the device
 * (com.talnemex.pscore/.service.userauth.remote.SessionSubscriptionService, binder ISessionSubscription):
 * keeps which apps (by calling uid) follow the session, the sessions they closed, and whether each user may
 * log out.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.os.Binder;

import com.talnemex.pscoresdk.ISessionSubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SessionSubscriptionServiceStandIn extends ISessionSubscription.Stub {
    public static final String CLASS = PsCoreStandIn.PACKAGE + ".service.userauth.remote.SessionSubscriptionService";

    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    public final Set<Integer> subscribers = Collections.synchronizedSet(new HashSet<>());
    public final List<Long> closedSessions = Collections.synchronizedList(new ArrayList<>());
    public final Map<Long, Boolean> logoutAvailable = new ConcurrentHashMap<>();

    public SessionSubscriptionServiceStandIn(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public SessionSubscriptionServiceStandIn register(Application app) {
        return PsCoreStandIn.bind(app, CLASS, this);
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(minClientVersion, clientVersion); }
    @Override public void subscribe() { subscribers.add(Binder.getCallingUid()); }
    @Override public void unsubscribe() { subscribers.remove(Binder.getCallingUid()); }
    @Override public void notifySessionClosed(long userId) { closedSessions.add(userId); }
    @Override public void updateLogoutAvailability(long userId, boolean isLogoutAvailable) { logoutAvailable.put(userId, isLogoutAvailable); }
}
