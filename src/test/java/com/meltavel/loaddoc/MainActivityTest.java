/*
 * Drives MainActivity through two rounds of Robolectric lifecycle calls and checks the app's
 * eviction work in WorkManager. It injects the activity from the app's component first, so the
 * test holds the same GoogleApiClient the activity uses. A plain stop must leave the scheduled
 * work in place. Once runUponBackgrounding is set through the activity's own configurator, stop
 * must disconnect the client and enqueue new work.
 */
package com.meltavel.loaddoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.vending.InstallReferrerServiceStandIn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.common.api.GoogleApiClient;
import com.meltavel.loaddoc.configurator.ConfiguratorModule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** MainActivity through create, start, resume, pause and stop. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Unique work name; eviction() returns the last WorkInfo WorkManager lists under it.
     */
    private static final String EVICTION = "com.meltavel.loaddoc.jobScheduler.EntityCacheEvictionWorker";

    @Test
    public void startConnectsAndStopDisconnectsAndForcesEvictionOnlyWhenAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Work already under the name before the activity exists; its id is the baseline both
        // stops are compared with.
        WorkInfo scheduled = eviction(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        // the client the activity gets is the component's; Play services (its stand-in) accepts the connection
        ((MainApplication) app).getAppComponent().inject(activity);
        GoogleApiClient client = activity.googleApiClient;
        // Registered before setup, so the activity's start finds a referrer to read and store.
        new InstallReferrerServiceStandIn("utm_source=abc", 1, 2).register(app);
        controller.setup();
        assertTrue(client.isConnected());
        // the referrer is read once connected, and the connection ended
        assertEquals("abc", app.getSharedPreferences("referrer", Context.MODE_PRIVATE).getString("inviteCode", null));
        assertTrue(shadowOf(app).getBoundServiceConnections().stream()
                .noneMatch(connection -> connection.getClass().getName().contains("installreferrer")));
        controller.pause().stop();
        // Same id as the baseline: a stop without the setting enqueues nothing new under the name.
        assertEquals(scheduled.getId(), eviction(app).getId());

        controller.restart().resume();
        // Passing activity.configurator puts the setting into the Configurator the activity
        // consults on its next stop.
        new ConfiguratorModule(activity.configurator, new ReactApplicationContext(app))
                .updateConfig("{\"mobileSettings\":{\"entityCacheConfig\":{\"runUponBackgrounding\":true}}}");
        controller.pause().stop();
        assertFalse(client.isConnecting() || client.isConnected());
        WorkInfo forced = eviction(app);
        assertNotEquals(scheduled.getId(), forced.getId());
        assertEquals(WorkInfo.State.ENQUEUED, forced.getState());
    }

    private static WorkInfo eviction(Application app) throws Exception {
        List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(EVICTION).get();
        // The last entry is the one the test treats as current; an empty list would throw
        // IndexOutOfBoundsException here.
        return infos.get(infos.size() - 1);
    }
}
