/*
 * Drives the SDK's user-facing flows against in-process services registered on the Robolectric
 * application: login and activation, profile reads per data version and reloads by broadcast,
 * authorization and active-user events, session subscriptions, the ROM user profile API and the
 * SAML login check. Most tests bind through connect, call static API methods wrapped in
 * Await.call, then compare the state the registered service recorded with the expected outcome.
 * Broadcast and event callbacks append strings to the synchronized `seen` list, whose exact order
 * is asserted once Await.until sees the expected count.
 */
package com.talnemex.pscoresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.pscore.Await;
import com.talnemex.pscore.PsCoreStandIn;
import com.talnemex.pscore.RomUserProfileServiceStandIn;
import com.talnemex.pscore.SessionSubscriptionServiceStandIn;
import com.talnemex.pscore.SilentSessionSubscriptionServiceStandIn;
import com.talnemex.pscore.SystemConfigServiceStandIn;
import com.talnemex.pscore.UnauthorizedUserServiceStandIn;
import com.talnemex.pscore.UserProfileServiceStandIn;
import com.talnemex.pscoreromsdk.RomUserProfile;
import com.talnemex.pscoreromsdk.rom.data.RomUserProfileData;
import com.talnemex.pscoreromsdk.rom.data.UserState;
import com.talnemex.pscoresdk.broadcast.AuthorizationBroadcast;
import com.talnemex.pscoresdk.broadcast.UserProfileBroadcast;
import com.talnemex.pscoresdk.callback.AsyncTaskCallback;
import com.talnemex.pscoresdk.data.profile.AuthData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV3;
import com.talnemex.pscoresdk.storage.ProfileStorage;
import com.talnemex.pscoresdk.storage.converter.ProfileDataConverterV10;
import com.talnemex.pscoresdk.storage.data.FailedAuthType;
import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** User profile, login, session and authorization against PS Core's services. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /**
     * Version 16 profile service holding one driver profile whose password is "1234"; the
     * assertions below show that this profile carries user id 7.
     */
    private UserProfileServiceStandIn profileService() {
        return new UserProfileServiceStandIn(app, 16).addUser(ProfileDataTest.driverProfile(), "1234").register();
    }

    /**
     * Builds the IPC client with the given APIs, asserts that the bind request was accepted and
     * waits until it is connected, so every returned client is ready for calls.
     */
    static IPsCoreIpcApiServices connect(Application app, Api... apis) {
        IPsCoreIpcApiServices.Builder builder = new IPsCoreIpcApiServices.Builder(app);
        for (Api api : apis) builder.addApi(api);
        IPsCoreIpcApiServices services = builder.build();
        assertTrue(services.connect());
        Await.until(services::isConnected);
        return services;
    }

    @Test
    public void driverLogsInIsActivatedAndLogsOut() {
        UserProfileServiceStandIn pscore = profileService();
        // Turns each authorization broadcast into a string; together with the later logout, three
        // broadcasts in total are expected.
        new AuthorizationBroadcast().register(app, new AuthorizationBroadcast.Callback() {
            @Override public void onAuthorized(long userId) { seen.add("authorized " + userId); }
            @Override public void onAuthFailed(FailedAuthType type, String description) { seen.add("failed " + type); }
            @Override public void onUnauthorized(long userId, AuthorizationBroadcast.UnauthorizedReason reason, String date) { seen.add(reason + " " + userId); }
        });
        IPsCoreIpcApiServices s = connect(app, UserProfile.API);

        // A wrong password produces an INVALID_CREDENTIALS failure broadcast and leaves the
        // authentication data empty.
        Await.<Void>call(cb -> UserProfile.login(s, "jdoe", "0000", cb));
        assertTrue(Await.<List<AuthData>>call(cb -> UserProfile.getAuthData(s, cb)).data.isEmpty());
        // The right password authenticates the profile, whose auth entry carries user id 7.
        Await.<Void>call(cb -> UserProfile.login(s, "jdoe", "1234", cb));
        assertEquals(7, Await.<List<AuthData>>call(cb -> UserProfile.getAuthData(s, cb)).data.get(0).getUserId());
        // Activation returns true and becomes visible as the service's active user id.
        assertTrue(Await.<Boolean>call(cb -> UserProfile.activateUser(s, 7, "com.meltavel.loaddoc", ".MainActivity", cb)).data);
        assertEquals(7, pscore.activeUserId);
        assertEquals(Map.of("k", "v"), Await.<Map<String, String>>call(cb -> UserProfile.getUserOptions(s, 7, cb)).data);

        ComponentName receiver = new ComponentName(app, "LogoutReceiver");
        // Returns true, and the service sends an explicit broadcast with the given action to the
        // receiver, carrying each map entry as a string extra (checked after the wait).
        assertTrue(Await.<Boolean>call(cb -> UserProfile.checkUpcomingLogout(s, 7, receiver, "LOGOUT_SOON", Map.of("reason", "shift end"), cb)).data);
        assertTrue(Await.<Boolean>call(cb -> UserProfile.logoutByUserId2(s, 7, cb)).data);
        // A second logout of the same user returns false because that user is no longer logged in.
        assertFalse(Await.<Boolean>call(cb -> UserProfile.logoutByUserId2(s, 7, cb)).data);
        Await.<Void>call(cb -> UserProfile.requestLoginFrom(s, "com.meltavel.loaddoc", cb));
        // The service records the package that asked for the login screen.
        assertEquals(List.of("com.meltavel.loaddoc"), pscore.loginRequests);

        Await.until(() -> seen.size() == 3);
        // Order follows the calls: failed login, successful login, then a MANUAL unauthorization
        // caused by the logout.
        assertEquals(List.of("failed " + FailedAuthType.INVALID_CREDENTIALS, "authorized 7", "MANUAL 7"), seen);
        Intent notice = shadowOf(app).getBroadcastIntents().stream().filter(i -> "LOGOUT_SOON".equals(i.getAction())).findFirst().get();
        assertEquals(receiver, notice.getComponent());
        assertEquals("shift end", notice.getStringExtra("reason"));
        s.destroy();
    }

    @Test
    public void profilesAreReadPerVersionReloadedByBroadcastAndKeptInProfileStorage() {
        profileService();
        // no session or system config service here: the app's receiver of the profile broadcast (SSO) stops there
        shadowOf(app).declareComponentUnbindable(new ComponentName(PsCoreStandIn.PACKAGE, SessionSubscriptionServiceStandIn.CLASS));
        shadowOf(app).declareComponentUnbindable(new ComponentName(PsCoreStandIn.PACKAGE, SystemConfigServiceStandIn.CLASS));
        UserProfile profiles = new UserProfile(app);
        assertTrue(profiles.launch());
        Await.until(profiles::isConnected);

        // The same stored profile is served both as version 10 and as version 3 data, and each
        // compares equal to the object built directly from the driver profile.
        List<UserProfileDataV10> v10 = Await.<List<UserProfileDataV10>>call(profiles::getUserProfileListV10).data;
        assertEquals(List.of(new UserProfileDataV10(ProfileDataTest.driverProfile())), v10);
        assertEquals(new UserProfileDataV3(ProfileDataTest.driverProfile()), Await.<List<UserProfileDataV3>>call(profiles::getUserProfileListV3).data.get(0));

        List<UserProfileDataV10> reloaded = new ArrayList<>();
        // The receiver collects profiles from the update broadcast that the reload request
        // triggers.
        new UserProfileBroadcast().register(app, new UserProfileBroadcast.Callback() {
            @Override public void onUserProfilesUpdatedV10(List<UserProfileDataV10> list) { reloaded.addAll(list); }
        });
        Await.<Void>call(cb -> profiles.requestUserProfileReload(7, cb));
        // Await.until returns the first reloaded profile once it exists; its external id
        // identifies user 7's profile.
        assertEquals("D-7", Await.until(() -> reloaded.isEmpty() ? null : reloaded.get(0)).getExternalId());

        // Converts the version 10 list into storage profiles keyed by user id; saving one profile
        // and deleting id 7 leaves the store empty again.
        for (Profile p : ProfileDataConverterV10.convertToProfileList(v10)) ProfileStorage.saveOrUpdateData(app, p);
        assertEquals("Jane", ProfileStorage.getData(app, 7).getDetails().getFirstName());
        assertEquals(1, ProfileStorage.getDataList(app).size());
        ProfileStorage.deleteData(app, 7);
        assertTrue(ProfileStorage.getDataList(app).isEmpty());
        profiles.destroy();
    }

    @Test
    public void psCoreEventsTellWhetherSomeoneIsAuthorizedAndWhoIsActive() {
        UserProfileServiceStandIn pscore = profileService();
        // Same callback mapping as in the other tests, here with 1000 as the second constructor
        // argument.
        PsCoreEvents events = new PsCoreEvents(app, 1000, new PsCoreEvents.EventCallback() {
            @Override public void onUserAuthorizationCancelled() { seen.add("cancelled"); }
            @Override public void onActiveUserChanged(long previous, long next) { seen.add(previous + ">" + next); }
            @Override public void onServerAppAvailable() { seen.add("available"); }
            @Override public void onServerAppUnavailable() { seen.add("unavailable"); }
            @Override public void onServiceIncompatible(Api api, ServicesCompatibilityState state) { seen.add(state.name()); }
        });
        PsCoreEvents.AuthorizationListener listener = new PsCoreEvents.AuthorizationListener() {
            @Override public void onAuthorizationStateReceived(boolean isAuthorized) { seen.add("authorized " + isAuthorized); }
            @Override public void onAuthorizationStateError() { seen.add("error"); }
        };
        // Android 14 refuses an app that targets 34 a receiver registered without an export flag
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            events.registerEvents();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        events.checkServerApp();
        // With nobody logged in, the listener receives false; the wait below shows that a login
        // request reaches the service during these calls.
        events.isAutorized(listener);
        Await.until(() -> pscore.loginRequests.size() == 1);

        pscore.login("jdoe", "1234");
        // Login and activation happen on the service side, which delivers an active-user change
        // from -1 (no active user) to 7.
        pscore.activateUser(7, null, null);
        events.isAutorized(listener);
        Await.until(() -> seen.contains("authorized true"));
        // Exact order: server available, not authorized, the active-user change, then authorized
        // once user 7 is active.
        assertEquals(List.of("available", "authorized false", "-1>7", "authorized true"), seen);
        events.unregisterEvents();
    }

    @Test
    public void sessionAndSilentSessionSubscriptions() throws Exception {
        SessionSubscriptionServiceStandIn session = new SessionSubscriptionServiceStandIn(1).register(app);
        IPsCoreIpcApiServices s = connect(app, SessionSubscription.API);
        Await.<Void>call(cb -> SessionSubscription.subscribe(s, cb));
        // Subscribing records the calling process's uid at the service.
        assertEquals(Collections.singleton(Process.myUid()), session.subscribers);
        Await.<Void>call(cb -> SessionSubscription.updateLogoutAvailability(s, 7, false, cb));
        Await.<Void>call(cb -> SessionSubscription.notifySessionClosed(s, 7, cb));
        Await.<Void>call(cb -> SessionSubscription.unsubscribe(s, cb));
        // The logout-availability flag and the closed session are stored per user id, and
        // unsubscribing removes the uid again.
        assertEquals(Map.of(7L, false), session.logoutAvailable);
        assertEquals(List.of(7L), session.closedSessions);
        assertTrue(session.subscribers.isEmpty());

        SilentSessionSubscriptionServiceStandIn silent = new SilentSessionSubscriptionServiceStandIn(1).register(app);
        SilentSessionSubscription subscription = new SilentSessionSubscription(app);
        // The listener is set before launch, and the wait on isSubscribedToRemote ensures the
        // remote side has a subscriber before it asks for a login.
        subscription.subscribe(() -> seen.add("login requested"));
        assertTrue(subscription.launch());
        Await.until(subscription::isSubscribedToRemote);
        silent.requestLogin();
        Await.until(() -> seen.size() == 1);
        // After destroy, a further remote login request must not reach the listener, so `seen`
        // still holds the single entry from before.
        subscription.destroy();
        silent.requestLogin();
        Await.until(() -> true);
        assertEquals(List.of("login requested"), seen);
    }

    @Test
    public void romUserProfileActivatesSwitchesAndReportsUserStates() {
        // ROM service at version 5 with users 7 and 8, each with its own password and flag value.
        RomUserProfileServiceStandIn rom = new RomUserProfileServiceStandIn(5).addUser(7, "pw7", 0x01).addUser(8, "pw8", 0x02).register(app);
        RomUserProfile profile = new RomUserProfile(app);
        assertTrue(profile.launch());
        Await.until(profile::isConnected);

        // A wrong password refuses activation; the right one activates user 7.
        assertFalse(Await.<Boolean>call(cb -> profile.activateUser(null, 7, "wrong", cb)).data);
        assertTrue(Await.<Boolean>call(cb -> profile.activateUser(null, 7, "pw7", cb)).data);
        assertEquals(1, (int) Await.<Integer>call(cb -> profile.activateUserSSO(null, 8, cb)).data);
        // A one-element array holds the callback's result, because a lambda can only capture
        // effectively final locals.
        RomUserProfileData[][] loggedIn = {null};
        profile.getUserProfiles(null, (data, status) -> loggedIn[0] = data);
        assertEquals(2, Await.until(() -> loggedIn[0]).length);
        // After user 7 is activated by password and user 8 by SSO, the switch leaves user 7
        // active.
        Await.<Void>call(cb -> profile.switchDriversMakeActive(null, cb));
        assertEquals(7, rom.activeUserId);
        Map<Long, UserState> states = new HashMap<>();
        for (UserState state : Await.<List<UserState>>call(cb -> profile.getUserStateList(null, cb)).data) states.put(state.getUserId(), state);
        // Per-user states report user 7 as busy in driving and user 8 as an SSO session.
        assertTrue(states.get(7L).isBusyInDriving());
        assertTrue(states.get(8L).isSSOSession());
        Await.<Void>call(cb -> profile.requestLoginFrom(null, "com.meltavel.loaddoc", cb));
        Await.<Void>call(cb -> profile.logoutByUserId(null, 7, cb));
        assertEquals(List.of("com.meltavel.loaddoc"), rom.loginRequests);
        // Logging out the active user 7 resets the service's active id to -1.
        assertEquals(-1, rom.activeUserId);
        profile.destroy();
    }

    @Test
    public void samlLoginTestFailsUntilASamlServerIsProvisioned() {
        UnauthorizedUserServiceStandIn service = new UnauthorizedUserServiceStandIn(1).register(app);
        UnauthorizedUser user = new UnauthorizedUser(app);
        assertTrue(user.launch());
        Await.until(user::isConnected);
        AsyncTaskCallback callback = new AsyncTaskCallback() {
            @Override public void onSuccess() { seen.add("passed"); }
            @Override public void onFailure(String errorCode) { seen.add(errorCode); }
        };
        // The call is accepted with OK at once; its outcome arrives only through the callback,
        // which reports NO_SAML_SERVER while no SAML server URI is set.
        assertEquals(Status.OK, user.performSamlLoginTest(callback).status);
        // Once a server URI is set, the same check passes, so `seen` ends with the error code
        // followed by "passed".
        service.samlServerUri = "https://sso.example.com/saml";
        user.performSamlLoginTest(callback);
        Await.until(() -> seen.size() == 2);
        assertEquals(List.of(UnauthorizedUserServiceStandIn.NO_SAML_SERVER, "passed"), seen);
        user.destroy();
    }
}
