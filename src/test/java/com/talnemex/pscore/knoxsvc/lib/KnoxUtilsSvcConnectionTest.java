/*
 * Tests KnoxUtilsSvcConnection against a registered KnoxUtilsServiceStandIn; the level passed to
 * its constructor is the one getSvcApiLevel reports. Calls made before connect are held and
 * replayed once the service connects. Repeated setters keep only their last value, and repeated
 * adjustSystemTime calls arrive once. A call that needs a higher level than the service offers
 * throws ApiIncompatibleException. A bind that fails leaves the connection in
 * DelayBeforeReconnection.
 */
package com.talnemex.pscore.knoxsvc.lib;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.talnemex.pscore.knoxsvc.KnoxUtilsServiceStandIn;
import com.talnemex.pscore.knoxsvc.exception.ApiIncompatibleException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnoxUtilsSvcConnectionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Calls made before the service is connected reach it on connect, the latest value of each. */
    @Test
    public void deferredCallsAndOverlayGrant() throws Exception {
        KnoxUtilsServiceStandIn knox = new KnoxUtilsServiceStandIn(8).register(app);
        KnoxUtilsSvcConnection connection = new KnoxUtilsSvcConnection(app, null);

        // True then false: the service must end with adminMode false, so only the latest value is
        // replayed.
        connection.setAdminMode(true);
        connection.setAdminMode(false);
        connection.addSelfToBatteryOptWhitelist();
        connection.adjustSystemTime();
        connection.adjustSystemTime();
        connection.updateTimeZone("Europe/Berlin");
        // the level is unknown before the first connection
        assertThrows(ApiIncompatibleException.class, connection::addSelfToForceStopDenyList);

        connection.connect();
        idle();
        assertEquals(KnoxUtilsSvcConnection.ConnectionState.Connected, connection.getConnState());
        assertFalse(knox.adminMode);
        assertTrue(knox.batteryOptWhitelisted);
        // Two queued adjustSystemTime calls reach the service only once.
        assertEquals(1, knox.adjustSystemTimeCount);
        assertEquals("Europe/Berlin", knox.timeZone);

        connection.addSelfToForceStopDenyList();
        assertTrue(knox.forceStopDenied);
        assertFalse(Settings.canDrawOverlays(app));
        // Passes this package and 10000 as the duration; canDrawOverlays is false before the call
        // and true after it.
        connection.grantOverlayPermission(app.getPackageName(), 10000);
        assertTrue(Settings.canDrawOverlays(app));
        connection.disconnect();
    }

    /** Calls above the service's level are refused; a failed bind is retried after the delay. */
    @Test
    public void olderServiceAndFailedBind() throws Exception {
        new KnoxUtilsServiceStandIn(5).register(app);
        KnoxUtilsSvcConnection connection = new KnoxUtilsSvcConnection(app, null);
        connection.connect();
        idle();
        // Level 5 is below what setAudioVolumeEnabled and isGpsEnabled require, so both throw
        // ApiIncompatibleException.
        assertEquals(5, connection.getSvcApiLevel());
        assertThrows(ApiIncompatibleException.class, () -> connection.setAudioVolumeEnabled(false));
        assertThrows(ApiIncompatibleException.class, connection::isGpsEnabled);
        connection.disconnect();

        // Makes the next bind fail. connect then moves to DelayBeforeReconnection at once, without
        // any looper idling.
        shadowOf(app).declareComponentUnbindable(KnoxUtilsServiceStandIn.COMPONENT);
        connection.connect();
        assertEquals(KnoxUtilsSvcConnection.ConnectionState.DelayBeforeReconnection, connection.getConnState());
        connection.disconnect();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
