/*
 * Drives OrionExtServiceMgr through its connection lifecycle under Robolectric. Each test
 * registers the services it needs with the application, connects with a listener that records
 * callbacks as strings, and then idles the main looper (or polls it) until "connected" shows up.
 * Only then does it check the platform, the status-bar padding and the text accessors. The first
 * test installs the launcher's system service partway through and announces it with
 * ACTION_PACKAGE_ADDED, so the manager has to follow package broadcasts. The other two also
 * register a provisioning config service whose work finishes off the main thread, which is why
 * they loop with sleeps. Every test ends with disconnect and dispose on the manager returned by
 * getInstance.
 */
package com.talnemex.orionextservicelib;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.talnemex.orionsystem.CustomOrionExtSvcStandIn;
import com.talnemex.orionsystem.OrionSysServiceStandIn;
import com.talnemex.pscore.knoxsvc.KnoxUtilsServiceStandIn;
import com.talnemex.pscore.RomSystemConfigServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Orion ext service as MainActivity's status-bar adjustor uses it: no PS Core (no provisioning),
 * no push program, the Knox utilities service; the launcher's system service is a dummy while the
 * launcher is absent and the real connection once it is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class OrionExtServiceMgrTest {
    /**
     * Holds one string per listener callback, in arrival order. The assertions look only at the
     * last entry or test membership, so extra connecting/connected pairs from a reconnection do
     * not break them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The same instance is passed to connect and disconnect; disconnect(listener) is expected to
     * return true for it in the first test.
     */
    private final SvcConnListener listener = new SvcConnListener() {
        @Override public void onConnecting() { events.add("connecting"); }
        @Override public void onConnected() { events.add("connected"); }
        @Override public void onDisconnected(Exception e) { events.add("disconnected"); }
    };

    @Test
    public void connectsWithTheDummyLauncherAndAdjustsForTheRealOneOnceInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the Knox utilities service with API level 8 before the manager is created;
        // with it present, getPlatform reports KNOX.
        new KnoxUtilsServiceStandIn(8).register(app);
        OrionExtServiceMgr mgr = OrionExtServiceMgr.getInstance(app);
        // A bare view whose top padding receives the status-bar height from adjustForStatusBar.
        View root = new View(app);

        mgr.connect(listener);
        // Binding callbacks are queued on the main looper under Robolectric, so the looper is
        // drained before the listener events and state are read.
        idle();
        assertEquals("connected", events.get(events.size() - 1));
        assertTrue(mgr.isConnected());
        assertEquals(OrionExtServiceMgr.Platform.KNOX, mgr.getPlatform());
        // the dummy launcher has no status bar over the app
        assertFalse(mgr.shouldAdjustForStatusBar());

        List<String> labels = new ArrayList<>();
        // The setters append to labels, and getTxtActiveDriver returns the latest entry. So
        // setTxtActiveDriver("X") reads back as "driver X", which shows the manager's call reached
        // this installed service.
        new OrionSysServiceStandIn(5, 48) {
            @Override public void setTxtActiveUser(String text) { labels.add("user " + text); }
            @Override public void setTxtActiveDriver(String text) { labels.add("driver " + text); }
            @Override public String getTxtActiveDriver() { return labels.get(labels.size() - 1); }
            @Override public String getTxtActiveUserRaw() { return "jdoe"; }
            @Override public String getTxtActiveDriverRaw() { return "Jane Doe"; }
        }.install(app);
        // The package-added broadcast for the launcher's package is what tells the manager the
        // real service now exists; afterwards it must still be connected and now needs the
        // status-bar adjustment.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.talnemex.orionlauncher")));
        idle();
        assertTrue(mgr.isConnected());
        assertTrue(mgr.shouldAdjustForStatusBar());
        mgr.adjustForStatusBar(app.getResources(), root);
        // 48 is the second constructor argument of the installed launcher service, and it ends up
        // as the view's top padding.
        assertEquals(48, root.getPaddingTop());
        assertEquals("Jane Doe", mgr.getTxtActiveDriverRaw());
        mgr.setTxtActiveDriver("Driver: Jane");
        assertEquals("driver Driver: Jane", mgr.getTxtActiveDriver());

        assertTrue(mgr.disconnect(listener));
        mgr.dispose();
    }

    /** Provisioning's authorized custom ext services are cached; none installed, the launcher is used. */
    @Test
    public void cachesTheProvisionedAuthorizationsAndFallsBackToTheLauncher() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        new KnoxUtilsServiceStandIn(8).register(app);
        new RomSystemConfigServiceStandIn(1, "{\"authorizedCustomOrionExtSvcs\":"
                + "[{\"packageName\":\"com.example.ext\",\"certFingerprint\":\"*\"}]}", "secret").register(app);
        OrionExtServiceMgr mgr = OrionExtServiceMgr.getInstance(app);
        mgr.connect(listener);
        // the provisioning call runs on a background thread
        for (int i = 0; i < 1500 && !events.contains("connected"); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(mgr.isConnected());
        assertEquals(OrionExtServiceMgr.Platform.KNOX, mgr.getPlatform());
        ProvConfigStorage storage = new ProvConfigStorage(app);
        // The single authorizedCustomOrionExtSvcs entry in the JSON is persisted as a
        // (packageName, certFingerprint) pair, and the stored update date becomes positive.
        assertEquals(List.of(new Pair<>("com.example.ext", "*")), storage.getAuthCustomOrionSvcEntries());
        assertTrue(storage.getUpdateDate() > 0);
        mgr.disconnect(listener);
        mgr.dispose();
    }

    /** An installed custom ext service that provisioning authorizes draws the status bar instead of the launcher. */
    @Test
    public void usesTheAuthorizedCustomExtService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        new KnoxUtilsServiceStandIn(8).register(app);
        new RomSystemConfigServiceStandIn(1, "{\"authorizedCustomOrionExtSvcs\":"
                + "[{\"packageName\":\"com.example.ext\",\"certFingerprint\":\"*\"}]}", "secret").register(app);
        // Installs a custom ext service in the authorized package, with a status-bar height of 40.
        // The package and the "*" fingerprint match provisioning, so the platform is CUSTOM and
        // the padding is 40 rather than the launcher's 48.
        new CustomOrionExtSvcStandIn(3, 40).install(app, new ComponentName("com.example.ext", "com.example.ext.StatusBarService"));
        new OrionSysServiceStandIn(5, 48).install(app);
        OrionExtServiceMgr mgr = OrionExtServiceMgr.getInstance(app);
        View root = new View(app);

        mgr.connect(listener);
        for (int i = 0; i < 1500 && !events.contains("connected"); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(OrionExtServiceMgr.Platform.CUSTOM, mgr.getPlatform());
        assertTrue(mgr.isConnected());
        mgr.adjustForStatusBar(app.getResources(), root);
        assertEquals(40, root.getPaddingTop());
        mgr.disconnect(listener);
        mgr.dispose();
    }

    /**
     * Runs the tasks currently due on the main looper; tasks scheduled for later on the looper
     * clock stay queued.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
