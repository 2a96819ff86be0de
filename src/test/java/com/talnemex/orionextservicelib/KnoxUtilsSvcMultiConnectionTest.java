/*
 * Checks that KnoxUtilsSvcMultiConnection shares one service connection among several listeners
 * and keeps it open until the last one disconnects. Two named listeners connect one after another;
 * the main looper is idled after each so that each logs its Connected state. With both connected,
 * admin mode and a time zone are set through the shared connection, and the time zone must reach
 * the registered service object. Disconnecting admin leaves the connection up, and disconnecting
 * statusBar closes it.
 */
package com.talnemex.orionextservicelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talnemex.pscore.knoxsvc.KnoxUtilsServiceStandIn;
import com.talnemex.pscore.knoxsvc.lib.KnoxUtilsSvcConnection.ConnectionState;
import com.talnemex.pscore.knoxsvc.lib.KnoxUtilsSvcConnection.ConnectionStateListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Several users of the Knox utilities share one connection, which closes with the last of them. */
@RunWith(RobolectricTestRunner.class)
public class KnoxUtilsSvcMultiConnectionTest {
    /**
     * Log of "name state" and "name error" entries; the test looks for each listener's Connected
     * entry.
     */
    private final List<String> events = new ArrayList<>();

    private ConnectionStateListener listener(String name) {
        return new ConnectionStateListener() {
            @Override public void onConnStateChanged(ConnectionState state) { events.add(name + " " + state); }
            @Override public void onError(Exception error) { events.add(name + " error"); }
        };
    }

    @Test
    public void usersShareOneConnectionUntilTheLastLeaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The 8 passed here is the level getApiLevel must report once connected.
        KnoxUtilsServiceStandIn knox = new KnoxUtilsServiceStandIn(8).register(app);
        KnoxUtilsSvcMultiConnection connection = new KnoxUtilsSvcMultiConnection(app);
        ConnectionStateListener statusBar = listener("statusBar"), admin = listener("admin");
        connection.connect(statusBar);
        // Idling delivers the connect callbacks before the second listener joins.
        shadowOf(Looper.getMainLooper()).idle();
        connection.connect(admin);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connection.isConnected());
        assertEquals(8, connection.getApiLevel());
        assertTrue(events.contains("statusBar Connected"));
        assertTrue(events.contains("admin Connected"));

        connection.setAdminMode(true);
        connection.updateTimeZone("America/Chicago");
        assertTrue(connection.isAdminModeEnabled());
        // The zone set through the connection must appear on the registered service object.
        assertEquals("America/Chicago", knox.timeZone);
        connection.disconnect(admin);
        // Still connected because statusBar has not disconnected.
        assertTrue(connection.isConnected());
        connection.disconnect(statusBar);
        assertFalse(connection.isConnected());
        // The last disconnect both closes the connection and sets its state to Disconnected.
        assertEquals(ConnectionState.Disconnected, connection.getConnState());
    }
}
