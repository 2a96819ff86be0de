/*
 * Registers a Play Store package whose referrer bind intent resolves to this binder, so every
 * referrer request gets the fixed values passed to the constructor.
 */
package com.android.vending;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

/**
 * Stands in for the Play Store's install referrer service (com.android.vending), which the Install
 * Referrer library binds to: it answers with the referrer this app was installed from.
 */
public class InstallReferrerServiceStandIn extends IGetInstallReferrerService.Stub {
    public static final String PACKAGE = "com.android.vending";
    public static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    public static final String CLASS = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
    /** The oldest Play Store (8.3.73) that serves install referrers. */
    private static final int VERSION_CODE = 80837300;

    private final String referrer;
    private final long clickSeconds;
    private final long installSeconds;

    public InstallReferrerServiceStandIn(String referrer, long clickSeconds, long installSeconds) {
        this.referrer = referrer;
        this.clickSeconds = clickSeconds;
        this.installSeconds = installSeconds;
    }

    /** Installs the Play Store with this service and answers binds to it. */
    public InstallReferrerServiceStandIn register(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = VERSION_CODE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(PACKAGE, CLASS);
        Intent bind = new Intent(ACTION).setComponent(component);
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = PACKAGE;
        resolved.serviceInfo.name = CLASS;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, this);
        return this;
    }

    @Override
    public Bundle c(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installSeconds);
        // This is always false, so an instant-app install is never reported the way the Play Store
        // would report one.
        details.putBoolean("google_play_instant", false);
        return details;
    }
}
