/*
 * Exercises the SDK's failure and edge paths under Robolectric: calls made while the server
 * package or one of its services is absent, service versions that disagree with the client, and
 * providers or configuration that hold nothing. Each test registers in-process services on the
 * application and drives SDK clients against them. Callbacks record what happened as short strings
 * in the shared list `seen`, and the test compares that list with an exact expected order. Await
 * blocks the test thread until a callback delivers a value or a condition holds, so assertions on
 * asynchronous results run only after delivery.
 */
package com.talnemex.pscoresdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.IPsCoreIpcApiServices;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.pscore.AppConfigProviderStandIn;
import com.talnemex.pscore.Await;
import com.talnemex.pscore.PsCoreStandIn;
import com.talnemex.pscore.RomUserProfileServiceStandIn;
import com.talnemex.pscore.SettingsProviderStandIn;
import com.talnemex.pscore.SystemConfigServiceStandIn;
import com.talnemex.pscore.TokensProviderStandIn;
import com.talnemex.pscore.UserProfileServiceStandIn;
import com.talnemex.pscoreromsdk.RomUserProfile;
import com.talnemex.pscoreromsdk.rom.manager.ProvisioningSvcMgr;
import com.talnemex.pscoresdk.appconfig.AppConfigClient;
import com.talnemex.pscoresdk.callback.AsyncTaskCallback;
import com.talnemex.pscoresdk.config.SystemConfigJobsTest;
import com.talnemex.pscoresdk.config.service.AppConfigSetupManager;
import com.talnemex.pscoresdk.config.settings.DeviceSettingsClient;
import com.talnemex.pscoresdk.config.setup.ConfigLoader;
import com.talnemex.pscoresdk.config.task.IUserConfigTask;
import com.talnemex.pscoresdk.data.profile.AuthData;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.tokens.Result;
import com.talnemex.pscoresdk.tokens.TokenRefreshHelper;
import com.talnemex.pscoresdk.tokens.TokensClient;
import com.talnemex.pscoresdk.util.DefaultDispatcherProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The branches the SDK jobs rest on: PS Core or one of its services absent, versions that do not match, empty data. */
@RunWith(RobolectricTestRunner.class)
public class PsCoreBranchesTest {
    /**
     * Robolectric creates a new test-class instance for each test method, so `seen` starts empty
     * in every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because service and broadcast callbacks may append from threads other than the
     * test thread while the test polls the list's size.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    /**
     * Maps each event callback to one string in `seen`; an incompatibility is recorded by its
     * state name alone, so the Api argument does not show up in assertions.
     */
    private PsCoreEvents events() {
        PsCoreEvents events = new PsCoreEvents(app, 0, new PsCoreEvents.EventCallback() {
            @Override public void onUserAuthorizationCancelled() { seen.add("cancelled"); }
            @Override public void onActiveUserChanged(long previous, long next) { seen.add(previous + ">" + next); }
            @Override public void onServerAppAvailable() { seen.add("available"); }
            @Override public void onServerAppUnavailable() { seen.add("unavailable"); }
            @Override public void onServiceIncompatible(Api api, ServicesCompatibilityState state) { seen.add(state.name()); }
        });
        // Registered before returning, so callers get a listener that is already receiving events.
        events.registerEvents();
        return events;
    }

    @Test
    public void withoutPsCoreOrOneOfItsServicesCallsFailAndAreReported() {
        PsCoreEvents events = events();
        // Nothing is installed yet, so this check produces the first recorded event,
        // "unavailable".
        events.checkServerApp();
        UserProfile profile = new UserProfile(app);
        // launch returns false when it cannot bind, and later calls report NO_SERVICE_CONNECTION
        // instead of data.
        assertFalse(profile.launch());
        assertEquals(Status.NO_SERVICE_CONNECTION, Await.<List<UserProfileDataV10>>call(profile::getUserProfileListV10).status);
        AsyncTaskCallback saml = new AsyncTaskCallback() {
            @Override public void onSuccess() { seen.add("saml passed"); }
            @Override public void onFailure(String errorCode) { seen.add(errorCode); }
        };
        // The status comes back synchronously; the exact four-entry list asserted at the end shows
        // this callback adds nothing.
        assertEquals(Status.NO_SERVICE_CONNECTION, new UnauthorizedUser(app).performSamlLoginTest(saml).status);
        // With no server package, getConfig fails through onFailure, and the exception's simple
        // class name becomes the second entry in `seen`.
        new ProvisioningSvcMgr(app, new Handler(Looper.getMainLooper())).getConfig(new ProvisioningSvcMgr.Callback<Object>() {
            @Override public void onSuccess(Object data) { seen.add("config"); }
            @Override public void onFailure(Exception e) { seen.add(e.getClass().getSimpleName()); }
        });

        PsCoreStandIn.install(app);
        // Installs the server package but makes the system config component refuse binding, so a
        // single service is missing while the app itself is present.
        shadowOf(app).declareComponentUnbindable(new ComponentName(PsCoreStandIn.PACKAGE, SystemConfigServiceStandIn.CLASS));
        assertFalse(new SystemConfig(app).launch());
        // The second check now reports "available"; the refused service then surfaces through
        // onServiceIncompatible as DOESNT_EXIST.
        events.checkServerApp();
        // Waits for exactly four events; the equality that follows also proves that no "saml
        // passed", error code or "config" entry arrived.
        Await.until(() -> seen.size() == 4);
        assertEquals(List.of("unavailable", "NoCoreAppInstalledException", "available", ServicesCompatibilityState.DOESNT_EXIST.name()), seen);
    }

    @Test
    public void serviceVersionsGateTheCalls() {
        // A version 14 profile service is registered first; events() then provides the listener
        // that later catches OLDER_CLIENT.
        UserProfileServiceStandIn old = new UserProfileServiceStandIn(app, 14).register();
        events();
        IPsCoreIpcApiServices s = new IPsCoreIpcApiServices.Builder(app).addApi(UserProfile.API).build();
        assertTrue(s.connect());
        Await.until(s::isConnected);
        Await.<Void>call(cb -> UserProfile.requestLoginFrom(s, "com.meltavel.loaddoc", cb));
        // The request reaches the version 14 service, but the service records an empty string
        // instead of the package name.
        assertEquals(List.of(""), old.loginRequests);
        // Raising the service's minimum above the client's VERSION makes the client too old; for
        // example, a VERSION of N against a minimum of N+1 is rejected.
        old.minClientVersion = UserProfile.VERSION + 1;
        // The call fails with INCOMPATIBLE_OLDER_CLIENT, and the listener from events() is also
        // told OLDER_CLIENT.
        assertEquals(Status.INCOMPATIBLE_OLDER_CLIENT, Await.<List<AuthData>>call(cb -> UserProfile.getAuthData(s, cb)).status);
        Await.until(() -> seen.contains(ServicesCompatibilityState.OLDER_CLIENT.name()));
        s.destroy();

        // (an API 3 ROM service refusing the API 4 call: RomUserProfileTest)
        RomUserProfileServiceStandIn rom = new RomUserProfileServiceStandIn(4).register(app);
        RomUserProfile profile = new RomUserProfile(app);
        assertTrue(profile.launch());
        Await.until(profile::isConnected);
        // The ROM service at API 4 likewise records the login request as an empty string.
        Await.<Void>call(cb -> profile.requestLoginFrom(null, "com.meltavel.loaddoc", cb));
        assertEquals(List.of(""), rom.loginRequests);
        profile.destroy();
    }

    /**
     * Turns the callback-based refresh into a blocking call: the callback stores the Result, and
     * Await.until returns it once it is non-null.
     */
    private Result<String> refresh(TokenRefreshHelper helper, long userId) {
        AtomicReference<Result<String>> result = new AtomicReference<>();
        // result::set may run on another thread; AtomicReference makes the stored Result visible
        // to the polling test thread.
        helper.refreshToken(userId, 3000, result::set);
        return Await.until(result::get);
    }

    @Test
    public void emptyProvidersAndConfigurationGiveNoData() {
        SettingsProviderStandIn.register(app);
        // An empty settings provider yields null rather than an empty settings object, both for
        // the settings and for the certificate.
        assertNull(DeviceSettingsClient.getDeviceSettings(app));
        assertNull(DeviceSettingsClient.getAwsIotCert(app));
        AppConfigProviderStandIn.register(app);
        List<AppConfigClient.AppConfig> configs = new ArrayList<>();
        // The listener returns null only because its function type requires a return value; each
        // delivered config is collected.
        AppConfigClient appConfig = new AppConfigClient(app, new Handler(Looper.getMainLooper()), config -> {
            configs.add(config);
            return null;
        });
        Await.until(() -> configs.size() == 1);
        // The first delivery from an empty provider is null.
        assertNull(configs.get(0));
        appConfig.destroy();

        TokensProviderStandIn tokens = TokensProviderStandIn.register(app);
        Handler main = new Handler(Looper.getMainLooper());
        TokenRefreshHelper helper = new TokenRefreshHelper(new TokensClient(app, main, DefaultDispatcherProvider.INSTANCE),
                Executors.newSingleThreadExecutor(), main);
        // User 9 was never logged in at the tokens provider, so the refresh fails with the
        // helper's generic message.
        assertEquals("Request for token refresh failed", refresh(helper, 9).getError().getMessage());
        tokens.logIn(7);
        tokens.refreshError = "invalid_grant";
        // Once user 7 is logged in, the provider's refresh error text is passed through unchanged
        // as the error message.
        assertEquals("invalid_grant", refresh(helper, 7).getError().getMessage());

        // System config service at version 1 holding a null configuration, next to a version 16
        // profile service.
        SystemConfigServiceStandIn system = new SystemConfigServiceStandIn(app, 1, null).register();
        new UserProfileServiceStandIn(app, 16).register();
        AppConfigSetupManager<SystemConfigJobsTest.Session> setup = new AppConfigSetupManager<>(app,
                (session, remote) -> new LinkedList<>(), System::currentTimeMillis, "ConfigTest", new AppConfigSetupManager.ICallback() {
                    @Override public void onTerminated(ErrorType errorType) { seen.add(errorType.name()); }
                    @Override public void onFinished() { seen.add("finished"); }
                    @Override public void handleErrorNotification(IUserConfigTask task, String message) { seen.add(message); }
                    @Override public void handleErrorNotification(ConfigLoader.LoaderTask task, String message) { seen.add(task.name()); }
                });
        SystemConfigJobsTest.Session session = new SystemConfigJobsTest.Session();
        setup.performSetupAction(session);
        Await.until(() -> seen.contains("finished"));
        // Without system configuration, the loader reports the SYSTEM_CONFIG task through
        // handleErrorNotification and the setup still finishes rather than terminating.
        assertEquals(List.of("SYSTEM_CONFIG", "finished"), seen);
        // After a configuration is provisioned, a second run adds only "finished" as the third
        // entry, with no loader error.
        system.provision(SystemConfigJobsTest.config("example.com", "D-1"));
        setup.performSetupAction(session);
        Await.until(() -> seen.size() == 3);
        assertEquals("finished", seen.get(2));
        // With no tasks created, nothing writes authentication data into the session.
        assertTrue(session.auth.isEmpty());
        setup.destroy();
    }
}
