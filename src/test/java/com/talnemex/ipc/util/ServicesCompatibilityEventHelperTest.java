/*
 * Checks that ServicesCompatibilityEventHelper passes an Api's incompatibility to the app callback
 * at most once per 1000 ms check time. The Robolectric clock sets the times: at 0 ms the first A
 * is reported and a second Api("A", 1), equal in name and version, is dropped, while B is reported
 * because it is a different Api. At 999 ms A is still dropped, and at 1000 ms it is reported
 * again.
 */
package com.talnemex.ipc.util;

import static org.junit.Assert.assertEquals;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.listener.IEventCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Incompatibility events of one Api reach the app callback at most once per check time. */
@RunWith(RobolectricTestRunner.class)
public class ServicesCompatibilityEventHelperTest {

    @Test
    public void repeatedEventsOfOneApiAreReportedOncePerCheckTime() {
        List<String> reported = new ArrayList<>();
        IEventCallback callback = new IEventCallback() {
            @Override public void onServerAppAvailable() {}
            @Override public void onServerAppUnavailable() {}
            @Override public void onServiceIncompatible(Api api, ServicesCompatibilityState state) {
                reported.add(api.getName() + ":" + state);
            }
        };
        // 1000 is the check time in milliseconds that every repeat of one Api is measured against.
        ServicesCompatibilityEventHelper helper = new ServicesCompatibilityEventHelper(1000, callback);
        Api a = new Api("A", 1);

        helper.handleEvent(a, ServicesCompatibilityState.OLDER_CLIENT);
        helper.handleEvent(new Api("A", 1), ServicesCompatibilityState.OLDER_CLIENT);
        helper.handleEvent(new Api("B", 1), ServicesCompatibilityState.OLDER_REMOTE_SERVICE);
        ShadowSystemClock.advanceBy(Duration.ofMillis(999));
        helper.handleEvent(a, ServicesCompatibilityState.OLDER_CLIENT);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        helper.handleEvent(a, ServicesCompatibilityState.OLDER_CLIENT);

        // Three reports: A at 0 ms, B at 0 ms, and A again at 1000 ms.
        assertEquals(Arrays.asList("A:OLDER_CLIENT", "B:OLDER_REMOTE_SERVICE", "A:OLDER_CLIENT"), reported);
    }
}
