package com.talnemex.pscoreromsdk;

import android.app.Application;

import com.talnemex.ipc.core.ServicesCompatibilityState;
import com.talnemex.ipc.core.Status;
import com.talnemex.pscore.Await;
import com.talnemex.pscore.RomUserProfileServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RomUserProfileTest {
    /** A call that needs API 4 is refused, without reaching the service, by an API 3 service. */
    @Test
    public void olderServiceIsNotAskedToSwitchDrivers() {
        Application app = RuntimeEnvironment.getApplication();
        // a PS Core that still serves newer clients: the client itself must hold back the newer call
        RomUserProfileServiceStandIn rom = new RomUserProfileServiceStandIn(3) {
            @Override public int checkServiceCompatibility(int version) { return ServicesCompatibilityState.COMPATIBLE.getId(); }
        }.addUser(7, "pw7", 0).addUser(8, "pw8", 0).register(app);
        RomUserProfile profile = new RomUserProfile(app);
        assertTrue(profile.launch());
        Await.until(profile::isConnected);
        rom.activateUser(7, "pw7");
        rom.activateUser(8, "pw8");

        assertEquals(Status.INCOMPATIBLE_OLDER_REMOTE_SERVICE,
                Await.<Void>call(cb -> profile.switchDriversMakeActive(null, cb)).status);
        assertEquals(8, rom.activeUserId);
        // the older call is served
        Await.<Void>call(cb -> profile.switchDrivers(null, cb));
        assertEquals(7, rom.activeUserId);
        profile.destroy();
    }
}
