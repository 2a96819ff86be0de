/*
 * Stand-in for PS Core's ROM user profile service on the device
 * (com.talnemex.pscore/.service.userauth.remote.RomUserProfileService, binder IRomUserProfile): keeps the
 * users on the device with their passwords and state codes (UserState bits), the active user and the
 * apps that asked for the login screen.
 */
package com.talnemex.pscore;

import android.app.Application;

import com.talnemex.pscoreromsdk.IRomUserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RomUserProfileServiceStandIn extends IRomUserProfile.Stub {
    public static final String CLASS = PsCoreStandIn.PACKAGE + ".service.userauth.remote.RomUserProfileService";

    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    private final Map<Long, String> passwords = new LinkedHashMap<>();
    private final Map<Long, Long> states = new LinkedHashMap<>();
    private final List<Long> loggedIn = new ArrayList<>();
    public volatile long activeUserId = -1;
    public final List<String> loginRequests = Collections.synchronizedList(new ArrayList<>());
    public volatile boolean lockScreenShown;

    public RomUserProfileServiceStandIn(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public RomUserProfileServiceStandIn register(Application app) {
        return PsCoreStandIn.bind(app, CLASS, this);
    }

    public synchronized RomUserProfileServiceStandIn addUser(long userId, String password, long stateCode) {
        passwords.put(userId, password);
        states.put(userId, stateCode);
        return this;
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int version) { return PsCoreStandIn.compatibility(minClientVersion, version); }

    /** One JSON object per logged-in user. */
    @Override public synchronized String getUserProfiles() {
        StringBuilder json = new StringBuilder("[");
        for (Long id : loggedIn) json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(id).append('}');
        return json.append(']').toString();
    }

    @Override public synchronized void logoutByUserId(long userId) {
        loggedIn.remove(userId);
        if (activeUserId == userId) activeUserId = -1;
    }

    @Override public synchronized boolean activateUser(long userId, String password) {
        if (password == null || !password.equals(passwords.get(userId))) return false;
        if (!loggedIn.contains(userId)) loggedIn.add(userId);
        activeUserId = userId;
        return true;
    }

    /** Activates a user already signed in elsewhere (single sign-on): 1 done, 0 unknown user. */
    @Override public synchronized int activateUserSSO(long userId) {
        if (!passwords.containsKey(userId)) return 0;
        if (!loggedIn.contains(userId)) loggedIn.add(userId);
        activeUserId = userId;
        return 1;
    }

    /** The next logged-in user becomes the active one. */
    @Override public synchronized void switchDrivers() {
        if (loggedIn.size() < 2) return;
        activeUserId = loggedIn.get((loggedIn.indexOf(activeUserId) + 1) % loggedIn.size());
    }

    @Override public void switchDriversMakeActive() { switchDrivers(); }
    @Override public void requestLogin() { loginRequests.add(""); }
    @Override public void requestLoginFrom(String from) { loginRequests.add(from); }
    @Override public synchronized Map getUserStateMap() { return new HashMap<>(states); }
    @Override public void restoreDriverAndShowLockScreen() { lockScreenShown = true; }
}
