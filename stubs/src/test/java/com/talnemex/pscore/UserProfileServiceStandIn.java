/*
 * Stand-in for PS Core's user profile service on the device
 * (com.talnemex.pscore/.service.userauth.remote.UserProfileService, binder IUserProfile): keeps the device's
 * user profiles, their PINs, who is logged in and who is active, and sends PS Core's authorization, active
 * user and user_profile_data broadcasts when these change.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.Gson;
import com.talnemex.pscoresdk.IUserProfile;
import com.talnemex.pscoresdk.broadcast.ActiveUserStateBroadcast;
import com.talnemex.pscoresdk.broadcast.AuthorizationBroadcast;
import com.talnemex.pscoresdk.broadcast.AuthorizationBroadcast.UnauthorizedReason;
import com.talnemex.pscoresdk.broadcast.UserProfileBroadcast;
import com.talnemex.pscoresdk.data.profile.AuthData;
import com.talnemex.pscoresdk.data.profile.UserProfileData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV4;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV5;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV6;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV7;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV8;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;
import com.talnemex.pscoresdk.storage.data.FailedAuthType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Profiles and PINs enter through addUser, and each getUserProfileList version wraps the same V10
 * profiles through that version's constructor, in the order they were added. A login stores
 * AuthData with a new token only when the username and PIN match. A user can be activated only
 * after logging in, and silent activation runs login and then activateUser. All five logout entry
 * points share one private logout with their own reason. It first sends any notice that
 * checkUpcomingLogout stored for the user, then clears the active user if needed and broadcasts
 * the unauthorized state.
 */
public class UserProfileServiceStandIn extends IUserProfile.Stub {
    public static final String CLASS = PsCoreStandIn.PACKAGE + ".service.userauth.remote.UserProfileService";

    private final Application app;
    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    private final Map<Long, UserProfileDataV10> profiles = new LinkedHashMap<>();
    private final Map<Long, String> pins = new LinkedHashMap<>();
    private final Map<Long, AuthData> loggedIn = new LinkedHashMap<>();
    private final Map<Long, Intent> logoutNotices = new LinkedHashMap<>();
    /** Apps that asked for the login screen ("" when they did not say which app to return to). */
    public final List<String> loginRequests = Collections.synchronizedList(new ArrayList<>());
    public long activeUserId = AuthorizationBroadcast.NO_AUTHORIZED_USER_ID;

    public UserProfileServiceStandIn(Application app, int apiVersion) {
        this.app = app;
        this.apiVersion = apiVersion;
    }

    public UserProfileServiceStandIn register() {
        return PsCoreStandIn.bind(app, CLASS, this);
    }

    /** A user of this device, with the PIN that logs them in. */
    public UserProfileServiceStandIn addUser(UserProfileDataV10 profile, String pin) {
        profiles.put(profile.getId(), profile);
        pins.put(profile.getId(), pin);
        return this;
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int version) { return PsCoreStandIn.compatibility(minClientVersion, version); }

    private synchronized <T> List<T> list(Function<UserProfileDataV10, T> version) {
        List<T> list = new ArrayList<>();
        for (UserProfileDataV10 p : profiles.values()) list.add(version.apply(p));
        return list;
    }

    @Override public List<UserProfileData> getUserProfileList() { return list(UserProfileData::new); }
    @Override public List<UserProfileDataV2> getUserProfileListV2() { return list(UserProfileDataV2::new); }
    @Override public List<UserProfileDataV3> getUserProfileListV3() { return list(UserProfileDataV3::new); }
    @Override public List<UserProfileDataV4> getUserProfileListV4() { return list(UserProfileDataV4::new); }
    @Override public List<UserProfileDataV5> getUserProfileListV5() { return list(UserProfileDataV5::new); }
    @Override public List<UserProfileDataV6> getUserProfileListV6() { return list(UserProfileDataV6::new); }
    @Override public List<UserProfileDataV7> getUserProfileListV7() { return list(UserProfileDataV7::new); }
    @Override public List<UserProfileDataV8> getUserProfileListV8() { return list(UserProfileDataV8::new); }
    @Override public List<UserProfileDataV9> getUserProfileListV9() { return list(UserProfileDataV9::new); }
    @Override public List<UserProfileDataV10> getUserProfileListV10() { return list(UserProfileDataV10::new); }

    @Override public synchronized List<AuthData> getAuthData() { return new ArrayList<>(loggedIn.values()); }

    @Override public synchronized String getUserOptions(long userId) {
        UserProfileDataV10 profile = profiles.get(userId);
        return profile == null ? null : new Gson().toJson(profile.getUserOptions());
    }

    /** Logs in the user whose username is {@code card} if the PIN is theirs. */
    @Override public synchronized void login(String card, String pin) {
        for (UserProfileDataV10 p : profiles.values()) {
            if (p.getUsername().equals(card) && pin.equals(pins.get(p.getId()))) {
                loggedIn.put(p.getId(), new AuthData(p.getId(), "token-" + p.getId() + "-" + System.nanoTime()));
                AuthorizationBroadcast.sendAuthorizedIntent(app, p.getId(), false);
                return;
            }
        }
        AuthorizationBroadcast.sendFailedAuthIntent(app, FailedAuthType.INVALID_CREDENTIALS, "no user " + card + " with that PIN");
    }

    /** Makes a logged-in user the active one; false for a user who is not logged in. */
    @Override public synchronized boolean activateUser(long userId, String packageName, String activity) {
        if (!loggedIn.containsKey(userId)) return false;
        long previous = activeUserId;
        activeUserId = userId;
        ActiveUserStateBroadcast.sendBroadcastIntent(app, ActiveUserStateBroadcast.Type.ACTIVE_USER_CHANGED, previous, userId);
        return true;
    }

    @Override public boolean activateUser2(long userId, String packageName, String activity, String loginType) {
        return activateUser(userId, packageName, activity);
    }

    /** Logs in and activates a user by PIN without the login screen: 1 done, 0 refused. */
    @Override public synchronized int activateUserSilently(long userId, String pin) {
        UserProfileDataV10 profile = profiles.get(userId);
        if (profile == null || !pin.equals(pins.get(userId))) return 0;
        login(profile.getUsername(), pin);
        return activateUser(userId, null, null) ? 1 : 0;
    }

    @Override public int switchDriversSilently(long userId, String pin) { return activateUserSilently(userId, pin); }

    private synchronized boolean logout(long userId, UnauthorizedReason reason, String date) {
        Intent notice = logoutNotices.remove(userId);
        if (notice != null) app.sendBroadcast(notice);
        if (loggedIn.remove(userId) == null) return false;
        if (activeUserId == userId) activeUserId = AuthorizationBroadcast.NO_AUTHORIZED_USER_ID;
        AuthorizationBroadcast.sendUnauthorizedIntent(app, userId, reason, date);
        return true;
    }

    @Override public void logoutByUserId(long userId) { logout(userId, UnauthorizedReason.MANUAL, ""); }
    @Override public boolean logoutByUserId2(long userId) { return logout(userId, UnauthorizedReason.MANUAL, ""); }
    @Override public void onUnauthorized(long userId) { logout(userId, UnauthorizedReason.EXPIRED, ""); }
    @Override public void onForceLogout(long userId, String date) { logout(userId, UnauthorizedReason.FORCE_LOGOUT, date); }
    @Override public void onUserTerminated(long userId) { logout(userId, UnauthorizedReason.TERMINATED, ""); }

    @Override public void requestLogin() { loginRequests.add(""); }
    @Override public void requestLoginFrom(String packageName) { loginRequests.add(packageName); }

    /** Sends the user's profile to every app again. */
    @Override public synchronized void requestUserProfileReload(long userId) {
        UserProfileDataV10 profile = profiles.get(userId);
        if (profile != null) {
            UserProfileBroadcast.sendBroadcastAllVersions(app, UserProfileBroadcast.Type.PROFILES_UPDATED, Collections.singletonList(profile));
        }
    }

    /** Keeps the broadcast to send to {@code component} before the user's logout; false if the user is not logged in. */
    @Override public synchronized boolean checkUpcomingLogout(long userId, ComponentName component, String type, Map params) {
        if (!loggedIn.containsKey(userId)) return false;
        Intent notice = new Intent(type).setComponent(component);
        for (Object key : params.keySet()) notice.putExtra(String.valueOf(key), String.valueOf(params.get(key)));
        logoutNotices.put(userId, notice);
        return true;
    }
}
