/*
 * Stand-in for a custom OrionExtService on the device: a service of another app, declared with the
 * meta-data CustomOrionExtServiceApiLevel, that draws the Orion status bar when provisioning authorizes
 * its package (binder ICustomOrionExtSvc). It answers its API level and its status bar's height; every
 * other call does what ICustomOrionExtSvc.Default does.
 */
package com.talnemex.orionsystem;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import static org.robolectric.Shadows.shadowOf;

public class CustomOrionExtSvcStandIn extends ICustomOrionExtSvc.Default {
    private final Binder binder = new Binder();
    private final int apiLevel;
    private final int statusBarHeight;

    public CustomOrionExtSvcStandIn(int apiLevel, int statusBarHeight) {
        this.apiLevel = apiLevel;
        this.statusBarHeight = statusBarHeight;
        binder.attachInterface(this, DESCRIPTOR);
    }

    /** Installs the app that declares {@code component} and answers binds to it with this stand-in. */
    public CustomOrionExtSvcStandIn install(Application app, ComponentName component) {
        ServiceInfo service = new ServiceInfo();
        service.packageName = component.getPackageName();
        service.name = component.getClassName();
        service.exported = true;
        service.metaData = new Bundle();
        service.metaData.putInt("CustomOrionExtServiceApiLevel", apiLevel);
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = component.getPackageName();
        pkg.services = new ServiceInfo[]{service};
        shadowOf(app.getPackageManager()).installPackage(pkg);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component), component, binder);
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

    /** Serves clients up to its own level. */
    @Override
    public boolean isServiceCompatible(int partnerApiLevel) {
        return partnerApiLevel <= apiLevel;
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
