/*
 * Tests OverlayPermissionManager.checkOverlayPermAndRun in three setups. In the first, Knox is
 * present and grants the permission. In the second, Knox cannot be bound, so the user is sent
 * through OverlayProxyActivity to settings. In the third, Knox is present but refuses the grant or
 * is incompatible. The callback writes "granted" or the exception message into a synchronized
 * list, and await idles the main looper until that list is non-empty. Each test connects first and
 * disconnects last.
 */
package com.talnemex.pscore.knoxsvc.lib;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.talnemex.pscore.knoxsvc.IOverlayPermChecker;
import com.talnemex.pscore.knoxsvc.KnoxUtilsServiceStandIn;
import com.talnemex.pscore.knoxsvc.lib.overlay.OverlayProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Work that needs the overlay permission runs once Knox grants it, or once the user grants it in settings; failures reach the caller. */
@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because deliveries and the test thread's reads may happen on different threads.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    private final OverlayPermissionManager.Callback callback = new OverlayPermissionManager.Callback() {
        @Override public void onSuccess() { results.add("granted"); }
        @Override public void onError(Exception e) { results.add(e.getMessage()); }
    };

    @Test
    public void knoxGrantsOnceConnected() throws InterruptedException {
        new KnoxUtilsServiceStandIn(8).register(app);
        OverlayPermissionManager manager = new OverlayPermissionManager(app);
        manager.connect();
        // asked before the connection is up: waits for it
        manager.checkOverlayPermAndRun(callback);
        await();
        assertEquals(List.of("granted"), results);
        assertTrue(Settings.canDrawOverlays(app));
        manager.disconnect();
    }

    @Test
    public void withoutKnoxTheUserGrantsInSettings() throws InterruptedException {
        // With the Knox component unbindable, the manager falls back to the user path, which
        // starts OverlayProxyActivity.
        shadowOf(app).declareComponentUnbindable(KnoxUtilsServiceStandIn.COMPONENT);
        OverlayPermissionManager manager = new OverlayPermissionManager(app);
        manager.connect();
        manager.checkOverlayPermAndRun(callback);
        Intent proxy = null;
        // The activity starts asynchronously, so this polls up to 500 times at 10 ms, about 5 s,
        // for the started intent.
        for (int i = 0; i < 500 && proxy == null; i++) {
            Thread.sleep(10);
            proxy = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(OverlayProxyActivity.class.getName(), proxy.getComponent().getClassName());

        // Flipping the global overlay setting is enough for the manager to report success; no
        // result from settings is delivered.
        ShadowSettings.setCanDrawOverlays(true);
        await();
        assertEquals(List.of("granted"), results);
        manager.disconnect();
    }

    @Test
    public void aRefusedGrantOrAFailedConnectionReachesTheCallback() throws InterruptedException {
        // as on a device, unbinding does not report the service as disconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        new KnoxUtilsServiceStandIn(8) {
            // The string returned here comes back as the message given to onError.
            @Override public String grantOverlayPermission(String pkgName, IOverlayPermChecker permChecker, long duration) {
                return "Refused by policy";
            }
        }.register(app);
        OverlayPermissionManager manager = new OverlayPermissionManager(app);
        manager.connect();
        manager.checkOverlayPermAndRun(callback);
        await();
        assertEquals(List.of("Refused by policy"), results);
        manager.disconnect();

        // a newer Knox service that no longer serves this client: the connection fails while the call waits
        results.clear();
        new KnoxUtilsServiceStandIn(9) {
            // A level 9 service that declines this client: the connection fails while the request
            // waits, and the error message names both levels, 9 for the service and 8 for the
            // client.
            @Override public boolean isApiCompatible(int clientApiLevel) { return false; }
        }.register(app);
        manager = new OverlayPermissionManager(app);
        manager.connect();
        manager.checkOverlayPermAndRun(callback);
        await();
        assertEquals(List.of("Service API level 9 is incompatible with client level 8"), results);
        manager.disconnect();
    }

    /**
     * Gives up quietly after 1000 rounds of about 10 ms each; the assertion that follows then
     * reports whatever arrived.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
