/*
 * Exercises PushNotificationServiceConnectionWrapper as the push program appears and disappears.
 * While the program is absent, the wrapper connects to a dummy, and every call on it throws
 * ServiceNotConnectedException. Package-added and fully-removed broadcasts for the program's
 * package make the wrapper move the listener to the real program and back again. The listener
 * records its callbacks in order, so the test can check the sequence.
 */
package com.talnemex.orionpushnotifications.lib;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talnemex.orionextservicelib.SvcConnListener;
import com.talnemex.orionpushnotifications.XmppPushNotificationsServiceStandIn;

import common.exception.ServiceNotConnectedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wrapper's real-or-dummy choice follows the push program's presence, and swaps on install and removal. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceConnectionWrapperTest {
    private final List<String> events = new ArrayList<>();
    private final SvcConnListener listener = new SvcConnListener() {
        @Override public void onConnecting() { events.add("connecting"); }
        @Override public void onConnected() { events.add("connected"); }
        @Override public void onDisconnected(Exception e) { events.add("disconnected"); }
    };

    @Test
    public void dummyWhileAbsentRealOnceInstalledDummyAgainWhenRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Created before the program is installed, so connect has only the dummy to bind.
        PushNotificationServiceConnectionWrapper wrapper = new PushNotificationServiceConnectionWrapper(app);

        wrapper.connect(listener);
        idle();
        // Dummy: connects at once, but every call fails
        assertEquals(List.of("connecting", "connected"), events);
        assertThrows(ServiceNotConnectedException.class, wrapper::getXmppServer);

        // Installing only puts the package in place; the wrapper reacts to the broadcast sent on
        // the next line.
        XmppPushNotificationsServiceStandIn program = XmppPushNotificationsServiceStandIn.install(app);
        packageBroadcast(app, Intent.ACTION_PACKAGE_ADDED);
        // the listener leaves the dummy and is connected to the program
        assertTrue(events.subList(2, events.size()).contains("disconnected"));
        assertEquals("connected", events.get(events.size() - 1));
        wrapper.setXmppServer("xmpp.test:5222");
        // The value set through the wrapper is read back from the program object, which shows the
        // call crossed to the program and not the dummy.
        assertEquals("xmpp.test:5222", program.getXmppServer());
        assertTrue(wrapper.isXmppAvailable());

        XmppPushNotificationsServiceStandIn.uninstall(app);
        // Once the program is gone, the wrapper is back on the dummy, so calls throw again.
        packageBroadcast(app, Intent.ACTION_PACKAGE_FULLY_REMOVED);
        assertThrows(ServiceNotConnectedException.class, wrapper::getXmppServer);
        wrapper.dispose();
    }

    /**
     * Sends the broadcast for the program's package URI and drains the main looper, so the
     * wrapper's receiver runs before the next assertion.
     */
    private static void packageBroadcast(Application app, String action) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + XmppPushNotificationsServiceStandIn.PACKAGE)));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
