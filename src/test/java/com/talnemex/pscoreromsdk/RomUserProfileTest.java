package com.talnemex.pscoreromsdk;

import android.app.Application;
import android.os.Looper;

import com.talnemex.ipc.core.IPsCoreRomIpcApiServices;
import com.talnemex.ipc.core.Result;
import com.talnemex.ipc.core.Status;
import com.talnemex.pscoreromsdk.rom.data.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ROM user profile calls against an older (API 3) ROM user profile service of PS Core. */
@RunWith(RobolectricTestRunner.class)
public class RomUserProfileTest {
    private final List<Result<?>> results = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void userStatesAndCallsAnOlderServiceLacks() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        RomUserProfileServiceStandIn pscore = new RomUserProfileServiceStandIn(3).install(app);
        pscore.userStates.put(7L, 3L);
        pscore.userStates.put(8L, 0L);
        IPsCoreRomIpcApiServices services = new IPsCoreRomIpcApiServices.Builder(app).addApi(RomUserProfile.API).build();
        assertTrue(services.connect(false));
        idle();

        RomUserProfile.getUserStateList(services, null, results::add);
        await(1);
        UserState driving = new UserState(7);
        driving.setBusyInDriving(true);
        driving.setIsSSOSession(true);
        List<?> states = (List<?>) results.get(0).data;
        assertEquals(2, states.size());
        assertTrue(states.contains(driving) && states.contains(new UserState(8)));

        // needs API 4: refused without calling the service
        RomUserProfile.switchDriversMakeActive(services, null, results::add);
        await(2);
        assertEquals(Status.INCOMPATIBLE_OLDER_REMOTE_SERVICE, results.get(1).status);
        // needs API 5: falls back to the plain login request
        RomUserProfile.requestLoginFrom(services, null, "loaddoc", results::add);
        await(3);
        assertEquals(List.of("requestLogin"), pscore.requests);
        services.destroy();
    }

    /** The calls answer on a background thread or through the main looper. */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 1500 && results.size() < count; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(count, results.size());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
