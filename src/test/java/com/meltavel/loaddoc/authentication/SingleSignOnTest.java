package com.meltavel.loaddoc.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorrora.twenty20.sdk.driver.DriverProfile;
import com.dorrora.twenty20.shell.ZonarShellProviderStandIn;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.meltavel.loaddoc.Launch;
import com.meltavel.loaddoc.broadcastReceivers.BroadcastMessageProxyService;
import com.reactnativecommunity.asyncstorage.AsyncLocalStorageUtil;
import com.reactnativecommunity.asyncstorage.ReactDatabaseSupplier;
import com.talnemex.pscore.Await;
import com.talnemex.pscore.SessionSubscriptionServiceStandIn;
import com.talnemex.pscore.SystemConfigServiceStandIn;
import com.talnemex.pscore.UserProfileServiceStandIn;
import com.talnemex.pscoresdk.ProfileDataTest;
import com.talnemex.pscoresdk.config.SystemConfigJobsTest;
import com.welvavex.ttm.backbone.BackboneContentProviderStandIn;
import com.welvavex.ttm.backbone.api.data.CustomerId;
import com.welvavex.ttm.backbone.api.data.eld.CurrentUser;
import com.welvavex.ttm.backbone.api.data.eld.UserEldThirdPartyId;
import com.welvavex.ttm.backbone.api.data.user.UserName;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each provider's active driver, asked for by JavaScript (the launcher) or sent by PS Core's
 * profile broadcast, reaches BroadcastMessageProxy and logs in at the token endpoint the app's host setting
 * names (a local server).
 */
@RunWith(RobolectricTestRunner.class)
public class SingleSignOnTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server and a
     * fresh lookup of the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void pointTheAppAtTheLocalServer() throws Exception {
        // A dispatcher rather than enqueued responses answers any number of requests on any path,
        // so the broadcast test's two logins both get the token body.
        server.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"access_token\":\"abc\"}");
            }
        });
        server.start();
        // The value is a JSON object whose "host" field is a URL built from the server's host name
        // and port.
        String host = new JSONObject().put("host", "http://" + server.getHostName() + ":" + server.getPort()).toString();
        // multiSet's argument list holds one array of [key, value] pairs, hence three levels of
        // brackets. The value is quoted because it contains quotes of its own.
        Launch.call(app, "RNC_AsyncSQLiteDBStorage.multiSet", "[[[\"hostSelectionType\"," + JSONObject.quote(host) + "]]]");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Reads the key straight from React Native's async-storage database. The tests read a null
     * result as a cleared key.
     */
    public static String stored(Application app, String key) {
        return AsyncLocalStorageUtil.getItemImpl(ReactDatabaseSupplier.getInstance(app).get(), key);
    }

    private UserProfileServiceStandIn psCore() {
        UserProfileServiceStandIn profiles = new UserProfileServiceStandIn(app, 16).addUser(ProfileDataTest.driverProfile(), "1234").register();
        new SessionSubscriptionServiceStandIn(1).register(app);
        new SystemConfigServiceStandIn(app, 1, SystemConfigJobsTest.config("int.example.com", "D-1")).register();
        return profiles;
    }

    /** The next start of the HeadlessJS service, which gets the SSO requests and reports (other services start too). */
    public static Intent headlessTask(Application app) {
        // Drains the started-service queue in order and discards intents for other services, so a
        // later call never sees them. It returns null when the queue runs out without a match.
        return Await.until(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(BroadcastMessageProxyService.class.getName())) return started;
            }
            return null;
        });
    }

    /** The token request the server got, and the last of the logins' reports to the HeadlessJS service. */
    private Intent assertLoggedIn(String vendor, String driverUniqueId, int logins) throws Exception {
        Intent reported = null;
        // Each login produces one report. Looping consumes the earlier ones, so the last report is
        // the one that gets checked.
        for (int i = 0; i < logins; i++) reported = headlessTask(app);
        // Only the first token request is taken. With two logins, the second stays unread on the
        // server.
        RecordedRequest request = server.takeRequest(20, TimeUnit.SECONDS);
        assertEquals("/1.0/entities/actions/system/oauth2/token/" + vendor, request.getPath());
        assertEquals(driverUniqueId, new JSONObject(request.getBody().readUtf8()).getString("driverUniqueId"));
        assertEquals(AuthProviderModule.SIMPLE_SSO_LOGIN_COMPLETE, reported.getStringExtra("action"));
        assertTrue(reported.getBooleanExtra("loginAttempted", false));
        // The stored token is "Bearer " followed by the dispatcher's access_token "abc".
        assertEquals("Bearer abc", stored(app, "auth:token"));
        return reported;
    }

    @Test
    public void psCoreDriverLogsIn() throws Exception {
        psCore();
        // Calls the native method as JavaScript would, with an empty argument list.
        Launch.call(app, "AuthProviderModule.requestActiveUserSimpleSSO", "[]");
        Intent reported = assertLoggedIn("platformScience", "7", 1);
        assertEquals("D-1", reported.getStringExtra("companyId"));
        assertEquals("INT", reported.getStringExtra("division"));
        assertEquals("T-3", reported.getStringExtra("departmentName"));
    }

    @Test
    public void backboneUserLogsIn() throws Exception {
        // Backbone data is keyed by user id. The current user "u1" selects "TP-1" as the
        // driverUniqueId, and the customer id 4711 becomes the companyId.
        BackboneContentProviderStandIn backbone = BackboneContentProviderStandIn.register(app);
        backbone.put(UserName.Companion.getKey(), "{\"u1\":{\"firstName\":\"Ann\",\"lastName\":\"Lee\"}}");
        backbone.put(CurrentUser.INSTANCE.getKey(), "\"u1\"");
        backbone.put(CustomerId.Companion.getKey(), "4711");
        backbone.put(UserEldThirdPartyId.Companion.getKey(), "{\"u1\":\"TP-1\"}");
        Launch.call(app, "AuthProviderModule.requestActiveUserSimpleSSO", "[]");
        assertEquals("4711", assertLoggedIn("instinct", "TP-1", 1).getStringExtra("companyId"));
    }

    @Test
    public void zonarDriverGoesToTheHeadlessTaskWhenTheLegacyHandlerIsConfigured() throws Exception {
        DriverProfile driver = new DriverProfile();
        driver.setId(8);
        driver.setCarrierName("Acme");
        driver.setCarrierId("9");
        driver.setExternalId("ext-8");
        driver.setLoginStatus(DriverProfile.LoginStatus.AS_DRIVER);
        // The expected driverUniqueId "9:8" is this driver's carrier id and id, joined by a colon.
        ZonarShellProviderStandIn.register(app, true).rows("drivers").add(driver.getContentValues());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // Waiting for the app's own defaults first means this override is set after them rather
        // than racing them.
        Await.until(() -> config.getAll().containsKey("useLegacySSOHandler")); // the app's defaults are set
        Task<Void> legacy = config.setDefaultsAsync(Map.of("useLegacySSOHandler", true));
        Await.until(legacy::isComplete);

        Launch.call(app, "AuthProviderModule.requestActiveUserSimpleSSO", "[]");
        Intent task = headlessTask(app);
        // With the legacy handler, the request goes to the HeadlessJS service as a login action
        // instead of a native token request, which is why the server counts zero requests.
        assertEquals(AuthProviderModule.SIMPLE_SSO_LOGIN_ACTION, task.getStringExtra("action"));
        assertEquals("zonar", task.getStringExtra("vendor"));
        assertEquals("9:8", task.getStringExtra("driverUniqueId"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void psCoreProfileBroadcastLogsTheDriverIn() throws Exception {
        // PS Core sends the profiles in every version; the app reads the V10 one
        psCore().requestUserProfileReload(7);
        // Robolectric hands the app's manifest receiver both the broadcast and its explicit copy: two logins
        assertLoggedIn("platformScience", "7", 2);
    }
}
