/*
 * Sends explicit broadcasts to BroadcastMessageProxy, as another app would, and checks the report
 * that each one sends to the HeadlessJS service. The first test runs one ordered sequence against
 * a single MockWebServer: a refused login, a failed token request, a successful login, then a
 * logout. Order matters because each token request consumes the next queued response, and storage
 * changes carry from step to step. The second test checks the wake lock after a profile broadcast
 * that names no driver.
 */
package com.meltavel.loaddoc.broadcastReceivers;

import static com.meltavel.loaddoc.NativeModulesTest.diskLog;
import static com.meltavel.loaddoc.authentication.SingleSignOnTest.headlessTask;
import static com.meltavel.loaddoc.authentication.SingleSignOnTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.webkit.CookieManager;

import com.meltavel.loaddoc.Launch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** The native SSO handler's refusal of a conflicting login, a failed token request and logout; the proxy's wake lock. */
@RunWith(RobolectricTestRunner.class)
public class AndroidBroadcastMessageHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void jsStores(String key, String value) throws Exception {
        // Builds the [[[key, value]]] argument with JSONArray, so values containing quotes are
        // escaped.
        Launch.call(app, "RNC_AsyncSQLiteDBStorage.multiSet", new JSONArray().put(new JSONArray().put(new JSONArray().put(key).put(value))).toString());
    }

    /** Another app's broadcast to the proxy; returns the handler's report to the HeadlessJS service. */
    private Intent broadcast(String action) {
        // Naming the component delivers the broadcast to the proxy only. The vendor extra becomes
        // the last segment of the token path, and "1:2" is the driver being logged in.
        app.sendBroadcast(new Intent(action).setComponent(new ComponentName(app, BroadcastMessageProxy.class))
                .putExtra("vendor", "zonar").putExtra("driverUniqueId", "1:2"));
        return headlessTask(app);
    }

    @Test
    public void conflictingLoginIsRefusedFailedTokenRequestReportedLogoutClears() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response is queued, because the refused login that comes first sends no
        // request.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("denied"));
        server.start();
        String host = new JSONObject().put("host", "http://" + server.getHostName() + ":" + server.getPort()).toString();
        jsStores("hostSelectionType", host);
        // The current user's record is kept under this storage key. Its additionalIdentities
        // decide whether a login conflicts.
        String me = "model:/1.0/entities/actions/system/user/me";

        // A user already signed in through a vendor: no login is attempted, nothing is cleared.
        jsStores(me, "{\"user\":{\"additionalIdentities\":[{\"vendor\":\"peoplenet\"}]}}");
        Intent refused = broadcast("com.withvector.user.sso.LOGIN");
        assertEquals("com.withvector.user.sso.login.COMPLETE", refused.getStringExtra("action"));
        // The default is true, so a missing extra fails the check just as a true value would.
        assertFalse(refused.getBooleanExtra("loginAttempted", true));
        assertEquals(0, server.getRequestCount());

        // No conflict: storage is cleared but for the host, and the server's refusal is reported.
        jsStores(me, "{\"user\":{\"additionalIdentities\":[{\"driverUniqueId\":\"3:4\"}]}}");
        // An identity with only a driverUniqueId ("3:4", not the broadcast's "1:2") and no vendor
        // is not treated as a conflict.
        Intent failed = broadcast("com.withvector.user.sso.LOGIN");
        assertTrue(failed.getBooleanExtra("loginAttempted", false));
        // The error text joins the status code and the response body.
        assertEquals("Received unsuccessful response 401: denied", failed.getStringExtra("error"));
        assertEquals("/1.0/entities/actions/system/oauth2/token/zonar", server.takeRequest().getPath());
        assertNull(stored(app, me));
        assertNull(stored(app, "auth:token"));
        // The host survives the clearing, so later token requests still reach this server.
        assertEquals(host, stored(app, "hostSelectionType"));

        // A login: the token is stored, and the response logged for analytics leaves the token out.
        server.enqueue(new MockResponse().setBody("{\"access_token\":\"tok-4711\",\"token_type\":\"bearer\"}"));
        // The user record is written again because the failed step cleared it.
        jsStores(me, "{\"user\":{\"additionalIdentities\":[{\"driverUniqueId\":\"3:4\"}]}}");
        assertNull(broadcast("com.withvector.user.sso.LOGIN").getStringExtra("error"));
        assertEquals("Bearer tok-4711", stored(app, "auth:token"));
        // diskLog's result for this name must mention the response handler but not the token
        // value.
        String log = diskLog(app, "HandleOauthResponseNative");
        assertTrue(log, log.contains("HandleOauthResponseNative") && !log.contains("tok-4711"));

        // A token is stored so that the logout has something to clear.
        jsStores("auth:token", "Bearer abc");
        CookieManager.getInstance().setCookie("http://example.com", "session=1");
        Intent loggedOut = broadcast("com.withvector.user.sso.LOGOUT");
        assertEquals("com.withvector.user.sso.logout.COMPLETE", loggedOut.getStringExtra("action"));
        assertNull(stored(app, "auth:token"));
        assertEquals(host, stored(app, "hostSelectionType"));
        // Logout also clears the WebView's cookies, not just storage.
        assertNull(CookieManager.getInstance().getCookie("http://example.com"));
        server.shutdown();
    }

    @Test
    public void aProfileBroadcastWithoutADriverKeepsNoWakeLock() {
        // the end of a headless task releases any lock taken before
        Robolectric.buildService(BroadcastMessageProxyService.class).create().destroy();
        // A profile broadcast with no extras, so there is no driver to log in.
        app.sendBroadcast(new Intent("com.talnemex.pscoresdk.broadcast.user_profile_data")
                .setComponent(new ComponentName(app, BroadcastMessageProxy.class)));
        // Runs the receiver's queued main-thread work before the lock is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Either no wake lock was ever created, or the latest one has been released.
        assertTrue(lock == null || !lock.isHeld());
    }
}
