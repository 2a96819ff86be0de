/*
 * Covers the user path of OverlayPermissionManager when Knox cannot be bound. askThroughSettings
 * makes a request, waits for the proxy's intent, builds OverlayProxyActivity from it, and checks
 * that the activity opens ACTION_MANAGE_OVERLAY_PERMISSION for this package. One request is then
 * ended with a cancelled settings result and the next with the home-key CLOSE_SYSTEM_DIALOGS
 * broadcast. The test expects the two error messages in that order.
 */
package com.talnemex.pscore.knoxsvc.lib.overlay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.talnemex.pscore.knoxsvc.KnoxUtilsServiceStandIn;
import com.talnemex.pscore.knoxsvc.lib.OverlayPermissionManager;
import com.talnemex.pscore.knoxsvclib.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without Knox the proxy opens the overlay settings; leaving them by Back or Home fails the request. */
@RunWith(RobolectricTestRunner.class)
public class OverlayProxyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    private Activity askThroughSettings(OverlayPermissionManager manager) throws InterruptedException {
        manager.checkOverlayPermAndRun(new OverlayPermissionManager.Callback() {
            @Override public void onSuccess() { results.add("granted"); }
            @Override public void onError(Exception e) { results.add(e.getMessage()); }
        });
        Intent proxy = null;
        for (int i = 0; i < 3000 && proxy == null; i++) {
            Thread.sleep(10);
            proxy = shadowOf(app).getNextStartedActivity();
        }
        // Robolectric does not run activities that startActivity requests, so the captured intent
        // is built into a created, started and resumed activity here.
        Activity activity = Robolectric.buildActivity(OverlayProxyActivity.class, proxy).setup().get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        return activity;
    }

    /**
     * Waits until the results list reaches count. After 3000 rounds it simply returns and lets the
     * assertion report.
     */
    private void awaitResults(int count) throws InterruptedException {
        for (int i = 0; i < 3000 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void leavingTheSettingsByBackOrHomeFailsTheRequest() throws InterruptedException {
        shadowOf(app).declareComponentUnbindable(KnoxUtilsServiceStandIn.COMPONENT);
        OverlayPermissionManager manager = new OverlayPermissionManager(app);
        manager.connect();

        Activity back = askThroughSettings(manager);
        // Delivers RESULT_CANCELED for the settings request, as leaving settings by Back does;
        // this produces the close_sys_act_back message.
        shadowOf(back).receiveResult(shadowOf(back).peekNextStartedActivity(), Activity.RESULT_CANCELED, null);
        awaitResults(1);
        askThroughSettings(manager);
        // The "homekey" reason on this broadcast yields the close_sys_act_home message for the
        // second request.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        awaitResults(2);
        assertEquals(List.of(app.getString(R.string.close_sys_act_back), app.getString(R.string.close_sys_act_home)), results);
        manager.disconnect();
    }
}
