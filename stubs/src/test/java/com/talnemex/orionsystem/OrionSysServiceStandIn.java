/*
 * Stand-in for the Orion launcher's system service on the device
 * (com.talnemex.orionlauncher/com.talnemex.orion.statusbar.orionsystem.OrionSysService, binder
 * IOrionSysService), which draws the Orion status bar over the apps. It answers the status bar's
 * height and API level; every other call does what IOrionSysService.Default does.
 */
package com.talnemex.orionsystem;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;

import static org.robolectric.Shadows.shadowOf;

public class OrionSysServiceStandIn extends IOrionSysService.Default {
    public static final ComponentName COMPONENT = new ComponentName("com.talnemex.orionlauncher",
            "com.talnemex.orion.statusbar.orionsystem.OrionSysService");

    private final Binder binder = new Binder();
    private final int apiLevel;
    private final int statusBarHeight;

    public OrionSysServiceStandIn(int apiLevel, int statusBarHeight) {
        this.apiLevel = apiLevel;
        this.statusBarHeight = statusBarHeight;
        binder.attachInterface(this, DESCRIPTOR);
    }

    /** Installs the launcher's package and service and answers binds to it with this stand-in. */
    public OrionSysServiceStandIn install(Application app) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = COMPONENT.getPackageName();
        service.name = COMPONENT.getClassName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = COMPONENT.getPackageName();
        pkg.services = new ServiceInfo[]{service};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(COMPONENT), COMPONENT, binder);
        return this;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public int getApiLevel() {
        return apiLevel;
    }

    @Override
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    /** A status bar of some height lies over the apps' windows. */
    @Override
    public boolean shouldAdjustForStatusBar() {
        return statusBarHeight > 0;
    }
}
