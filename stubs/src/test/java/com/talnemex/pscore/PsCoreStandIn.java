/*
 * Stand-in for the PS Core app on the device (package com.talnemex.pscore): makes the package exist and
 * registers its bound services (one binder per service, the *ServiceStandIn classes beside this file)
 * and its content providers (the *ProviderStandIn classes) with Robolectric.
 */
package com.talnemex.pscore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.IBinder;

import com.talnemex.ipc.core.ServicesCompatibilityState;

import org.robolectric.Robolectric;

public final class PsCoreStandIn {
    public static final String PACKAGE = "com.talnemex.pscore";

    private PsCoreStandIn() {
    }

    /** Installs the PS Core package. */
    public static void install(Application app) {
        try {
            app.getPackageManager().getApplicationInfo(PACKAGE, 0);
            return;
        } catch (PackageManager.NameNotFoundException notYet) {
            // installed below
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs the package, declares its service {@code className} and answers binds to it with {@code service}. */
    public static <T extends IBinder> T bind(Application app, String className, T service) {
        install(app);
        ComponentName component = new ComponentName(PACKAGE, className);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        // Per intent: the plain setComponentNameAndServiceForBindService answers every bind with one binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(component).setPackage(PACKAGE), component, service);
        return service;
    }

    /** Creates the provider under its authority, as Android would when PS Core is installed. */
    public static <T extends ContentProvider> T provide(Application app, Class<T> provider, String authority) {
        install(app);
        ProviderInfo info = new ProviderInfo();
        info.packageName = PACKAGE;
        info.name = provider.getName();
        info.authority = authority;
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        return Robolectric.setupContentProvider(provider, authority);
    }

    /**
     * A service's answer to a client of {@code clientVersion}: clients older than the oldest it still serves are
     * told to update; newer clients are served (they check the service's API version before newer calls).
     */
    public static int compatibility(int minClientVersion, int clientVersion) {
        return (clientVersion < minClientVersion ? ServicesCompatibilityState.OLDER_CLIENT
                : ServicesCompatibilityState.COMPATIBLE).getId();
    }
}
