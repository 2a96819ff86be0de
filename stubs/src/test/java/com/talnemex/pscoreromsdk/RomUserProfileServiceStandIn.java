/*
 * Stand-in for the PS Core app's ROM user profile service on the device
 * (com.talnemex.pscore/.service.userauth.remote.RomUserProfileService, binder IRomUserProfile): it holds
 * the device's users (profiles as JSON, each user's UserState code, the active user) and records the
 * login requests it gets.
 */
package com.talnemex.pscoreromsdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talnemex.ipc.core.ServicesCompatibilityState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class RomUserProfileServiceStandIn extends IRomUserProfile.Stub {
    public static final ComponentName COMPONENT = new ComponentName(Constants.PSCORE_PACKAGE_NAME, Constants.RUP_SVC_CLASS_NAME);

    private final int apiLevel;
    public String profilesJson = "[]";
    /** user id -> UserState code */
    public final Map<Long, Long> userStates = new HashMap<>();
    /** user id -> password */
    public final Map<Long, String> passwords = new HashMap<>();
    public Long activeUserId;
    public final List<String> requests = new ArrayList<>();

    public RomUserProfileServiceStandIn(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    /** Installs the PS Core package and answers the IPC engine's binds to this service. */
    public RomUserProfileServiceStandIn install(Application app) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = Constants.PSCORE_PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(COMPONENT).setPackage(Constants.PSCORE_PACKAGE_NAME), COMPONENT, this);
        return this;
    }

    @Override public int getServiceApiVersion() { return apiLevel; }

    /** Serves clients of any level; newer clients check the service's level per call. */
    @Override
    public int checkServiceCompatibility(int version) {
        return (version >= 1 ? ServicesCompatibilityState.COMPATIBLE : ServicesCompatibilityState.OLDER_CLIENT).getId();
    }

    @Override public synchronized String getUserProfiles() { return profilesJson; }

    @Override
    public synchronized void logoutByUserId(long userId) {
        userStates.remove(userId);
        if (Long.valueOf(userId).equals(activeUserId)) activeUserId = null;
    }

    @Override
    public synchronized boolean activateUser(long userId, String password) {
        if (password == null || !password.equals(passwords.get(userId))) return false;
        activeUserId = userId;
        return true;
    }

    /** 1 when the user is known and made active, else 0. */
    @Override
    public synchronized int activateUserSSO(long userId) {
        if (!userStates.containsKey(userId)) return 0;
        activeUserId = userId;
        return 1;
    }

    @Override public synchronized void switchDrivers() { requests.add("switchDrivers"); }
    @Override public synchronized void requestLogin() { requests.add("requestLogin"); }
    @Override public synchronized void requestLoginFrom(String from) { requests.add("requestLoginFrom " + from); }
    @Override public synchronized Map getUserStateMap() { return new HashMap<>(userStates); }
    @Override public synchronized void restoreDriverAndShowLockScreen() { requests.add("restoreDriverAndShowLockScreen"); }
    @Override public synchronized void switchDriversMakeActive() { requests.add("switchDriversMakeActive"); }
}
