/*
 * Binds the RomEvents wrapper to FakeRomEvents, which Robolectric returns for the RomEventsService
 * component, and checks calls, compatibility statuses and reconnects. setUp installs the package,
 * registers the binder, listens for incompatibility broadcasts and counts connects. post() sends
 * one event on MainHandler.HANDLER and polls until its callback answers. The remaining tests cover
 * a reply the gate rejects, an unbindable component and a package that is reinstalled. tearDown
 * destroys the wrapper and unregisters the receiver in every case.
 */
package com.talnemex.ipc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;

import com.talnemex.ipc.core.listener.PendingCallback;
import com.talnemex.ipc.util.MainHandler;
import com.talnemex.pscoreromsdk.IRomEvents;
import com.talnemex.pscoreromsdk.RomEvents;
import com.talnemex.pscoreromsdk.rom.broadcast.RomServiceCompatibilityLocalBroadcast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The IPC kernel as the ROM wrappers use it: the builder binds the PS Core service registered with
 * Robolectric, calls reach it by reflection, and its compatibility answer gates every call.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreIpcApiServicesTest {
    private static final String PSCORE = "com.talnemex.pscore";
    private static final ComponentName EVENTS_SERVICE =
            new ComponentName(PSCORE, PSCORE + ".service.enginedata.remote.rom.RomEventsService");

    private final Application app = RuntimeEnvironment.getApplication();
    private final FakeRomEvents remote = new FakeRomEvents();
    private final RomEvents events = new RomEvents(app);
    private final RomServiceCompatibilityLocalBroadcast compatibility = new RomServiceCompatibilityLocalBroadcast();
    /**
     * Incompatibility states in broadcast order; a RemoteException adds none here.
     */
    private final List<ServicesCompatibilityState> incompatible = new ArrayList<>();
    /**
     * Incremented by the wrapper's connect listener; the reinstall test waits on its value.
     */
    private int connects;

    /** PS Core's RomEventsService: counts the events posted to it. */
    static class FakeRomEvents extends IRomEvents.Stub {
        int posted;
        /**
         * Starts as COMPATIBLE so posts pass the check unless a test changes it.
         */
        int compatibilityId = ServicesCompatibilityState.COMPATIBLE.getId();
        boolean dead;

        @Override public int getServiceApiVersion() { return RomEvents.VERSION; }
        @Override public void postManualCriticalEvent() { posted++; }
        @Override public int checkServiceCompatibility(int clientVersion) throws RemoteException {
            // Lets a test make the check fail, which post() then sees as Status.REMOTE_EXCEPTION.
            if (dead) throw new RemoteException("dead");
            return compatibilityId;
        }
    }

    @Before
    public void setUp() {
        installPsCore();
        shadowOf(app).setComponentNameAndServiceForBindService(EVENTS_SERVICE, remote);
        compatibility.register(app, new RomServiceCompatibilityLocalBroadcast.Callback() {
            @Override public void onIncompatible(Api api, ServicesCompatibilityState state) {
                // Every broadcast in these tests must name RomEvents.API; a mismatch fails inside
                // the callback.
                assertEquals(RomEvents.API, api);
                incompatible.add(state);
            }
        });
        events.setOnConnectListener(() -> connects++);
    }

    @After
    public void tearDown() {
        events.destroy();
        compatibility.unregister(app);
    }

    private void installPsCore() {
        PackageInfo info = new PackageInfo();
        info.packageName = PSCORE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PSCORE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Calls run on the IO dispatcher and answer on the main thread. */
    private static void await(BooleanSupplier condition) {
        // Five-second limit: the loop idles the main looper so answers posted there run, and
        // sleeps 5 ms between checks so the other thread can progress.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Status post() {
        List<Result<Void>> results = new ArrayList<>();
        PendingCallback<Void> callback = results::add;
        events.postManualCriticalEvent(MainHandler.HANDLER, callback);
        await(() -> !results.isEmpty());
        // Only the first result's status is returned; await stops as soon as there is one.
        return results.get(0).status;
    }

    @Test
    public void wrapperCallReachesTheRegisteredService() {
        assertTrue(events.launch());
        // Idling the main looper runs the connection callback, so connects becomes 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, connects);
        assertTrue(events.isConnected());

        assertEquals(Status.OK, post());
        assertEquals(1, remote.posted);
        assertEquals(new IpcResult.Success<>(RomEvents.VERSION), events.getRemoteServiceAPIVersion());
    }

    @Test
    public void compatibilityAnswerGatesEveryCall() {
        events.launch();
        shadowOf(Looper.getMainLooper()).idle();

        // OLDER_CLIENT is sent as the compatibility id and becomes the INCOMPATIBLE_OLDER_CLIENT
        // status.
        remote.compatibilityId = ServicesCompatibilityState.OLDER_CLIENT.getId();
        assertEquals(Status.INCOMPATIBLE_OLDER_CLIENT, post());
        remote.compatibilityId = ServicesCompatibilityState.DOESNT_EXIST.getId();
        // DOESNT_EXIST is broadcast as itself but yields the INCOMPATIBLE_OLDER_REMOTE_SERVICE
        // status.
        assertEquals(Status.INCOMPATIBLE_OLDER_REMOTE_SERVICE, post());
        // An id no state has is taken as an older remote service.
        remote.compatibilityId = 42;
        assertEquals(Status.INCOMPATIBLE_OLDER_REMOTE_SERVICE, post());
        remote.dead = true;
        assertEquals(Status.REMOTE_EXCEPTION, post());
        // Nothing reached postManualCriticalEvent: each rejected or failed check blocks the call.
        assertEquals(0, remote.posted);

        shadowOf(Looper.getMainLooper()).idle();
        // Three broadcasts for four failed posts: the unknown id 42 is reported as
        // OLDER_REMOTE_SERVICE, and the RemoteException adds nothing.
        assertEquals(List.of(ServicesCompatibilityState.OLDER_CLIENT, ServicesCompatibilityState.DOESNT_EXIST,
                ServicesCompatibilityState.OLDER_REMOTE_SERVICE), incompatible);
    }

    @Test
    public void unbindableServiceIsReportedAsMissing() {
        shadowOf(app).declareComponentUnbindable(EVENTS_SERVICE);
        assertFalse(events.launch());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(ServicesCompatibilityState.DOESNT_EXIST), incompatible);
        assertFalse(events.isConnected());
    }

    @Test
    public void eachInstallOfPsCoreReconnects() {
        shadowOf(app.getPackageManager()).removePackage(PSCORE);
        // With the package removed, launch(true) returns false; the two broadcasts below must then
        // connect.
        assertFalse(events.launch(true));

        installPsCore();
        for (int install = 1; install <= 2; install++) {
            Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PSCORE));
            // Waits until a receiver for ACTION_PACKAGE_ADDED exists, since a broadcast sent
            // earlier would reach no one.
            await(() -> shadowOf(app).hasReceiverForIntent(added));
            app.sendBroadcast(added);
            final int expected = install;
            // Each added-package broadcast must add exactly one connect: 1 after the first, 2
            // after the second.
            await(() -> connects == expected);
            assertTrue(events.isConnected());
        }
    }
}
