/*
 * Checks SDK helpers that start other apps and send navigation-related broadcasts. Robolectric's
 * shadow application and package manager capture started activities and sent intents, so nothing
 * is actually launched. One test routes an activity start through the activity-starter provider
 * and inspects every field of the resulting intent. The other adds a minimal navigation package to
 * the package manager, then checks launches with address, workflow and route extras, the matching
 * of configuration strings, and three broadcasts.
 */
package com.talnemex.pscoresdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.talnemex.pscore.ActivityStarterProviderStandIn;
import com.talnemex.pscoresdk.LocomotionHelper;
import com.talnemex.pscoresdk.data.installer.InstallReport;
import com.talnemex.pscoresdk.broadcast.InstallWizardBroadcast;
import com.talnemex.pscoresdk.broadcast.NaviGoBroadcast;
import com.talnemex.pscoresdk.broadcast.WifiManagerBroadcast;
import com.talnemex.pscoresdk.util.NavigationConfigUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Activities started through PS Core, the navigation app and the navigation broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class NavigationJobsTest {
    /**
     * Package of the navigation app; it names both the components the helpers launch and the
     * package that gets installed.
     */
    private static final String LOCOMOTION = "com.talnemex.locomotion";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void psCoreStartsTheActivityItIsAskedFor() {
        ActivityStarterProviderStandIn.register(app);
        ComponentName target = new ComponentName(LOCOMOTION, LOCOMOTION + ".MainActivity");
        Bundle extras = new Bundle();
        extras.putString("job_id", "J-1");
        // Every part passed here (component, action, extras, flag, category and data URI) must
        // reappear on the intent that is actually started.
        ActivityStarterClient.startActivity(app, target, Intent.ACTION_VIEW, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP,
                new String[]{Intent.CATEGORY_DEFAULT}, Uri.parse("geo:45.5,-122.6"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(target, started.getComponent());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("J-1", started.getStringExtra("job_id"));
        assertTrue(started.hasCategory(Intent.CATEGORY_DEFAULT));
        assertEquals("geo:45.5,-122.6", started.getDataString());
        // The started flags are CLEAR_TOP plus NEW_TASK; Android requires NEW_TASK to start an
        // activity from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }

    @Test
    public void locomotionIsLaunchedWithTheDestinationOnceInstalled() {
        assertFalse(LocomotionHelper.isLocomotionAppInstalled(app));
        // Before installation the helper returns its not-installed code instead of starting
        // anything.
        assertEquals(LocomotionHelper.LOCOMOTION_APP_NOT_INSTALLED, LocomotionHelper.startWithAddress(app, "1 Main St", "Depot"));

        PackageInfo info = new PackageInfo();
        info.packageName = LOCOMOTION;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LOCOMOTION;
        info.applicationInfo.enabled = true;
        // The package entry is enabled and gains a main activity with a MAIN/LAUNCHER filter, so
        // the package has a launchable entry point.
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(LOCOMOTION, LOCOMOTION + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        assertTrue(LocomotionHelper.isLocomotionAppInstalled(app));
        assertEquals(LocomotionHelper.SUCCESS, LocomotionHelper.startWithAddress(app, "1 Main St", "Depot"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
        assertEquals("1 Main St", started.getStringExtra(LocomotionHelper.ADDRESS_KEY));
        assertEquals("Depot", started.getStringExtra(LocomotionHelper.NAME_KEY));
        // Nulls are accepted for the optional workflow arguments, and the job id still arrives as
        // an extra.
        assertEquals(LocomotionHelper.SUCCESS, LocomotionHelper.startWithWorkflow(app, app.getPackageName(), "J-2", null, "2 Dock Rd", null));
        assertEquals("J-2", shadowOf(app).getNextStartedActivity().getStringExtra(LocomotionHelper.JOB_ID_KEY));
        // a route given as any kind of list
        Location point = new Location("");
        point.setLatitude(45.5);
        // List.of is not an ArrayList, yet the extra arrives as a parcelable array list holding
        // the one point.
        assertEquals(LocomotionHelper.SUCCESS, LocomotionHelper.startWithRouteGeometry(app, List.of(point), "Route"));
        assertEquals(1, shadowOf(app).getNextStartedActivity().getParcelableArrayListExtra(LocomotionHelper.ROUTE_GEOMETRY_KEY).size());

        // A configured entry of the form package/.activity counts as the navigation app, while the
        // bare package name does not satisfy the other navigation check.
        assertTrue(NavigationConfigUtil.isLocomotionAppAvailableOnConfig(List.of(LOCOMOTION + "/.MainActivity"), List.of()));
        assertFalse(NavigationConfigUtil.isCoPilotAppAvailableOnConfig(List.of(LOCOMOTION), List.of()));
        List<String> installers = new ArrayList<>();
        new InstallWizardBroadcast().register(app, report -> installers.add(report.getInstallerName()));
        InstallReport report = new InstallReport();
        report.setInstallerName("Ann Lee");
        InstallWizardBroadcast.sendBroadcastIntent(app, report);
        // Idling the main looper delivers the install report to the registered receiver before the
        // assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann Lee", installers.get(0));
        NaviGoBroadcast.sendNavigateMeBroadcast(app);
        WifiManagerBroadcast.sendForefrontEnabledBroadcast(app);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> NaviGoBroadcast.ACTION_NAVIGATE_ME.equals(i.getAction())));
        // The last broadcast sent is explicitly addressed to the wifi manager package and carries
        // the forefront flag set to true.
        assertEquals("com.talnemex.wifimanager", sent.get(sent.size() - 1).getComponent().getPackageName());
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("forefront.enabled", false));
    }
}
