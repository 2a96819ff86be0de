/*
 * Reports whether the given service component is installed by asking PackageManager for its
 * service info with no flags; the NameNotFoundException thrown for an unknown component is caught
 * and gives false.
 */
package com.talnemex.pscoresdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageManagerUtils {

    public static boolean isServiceAvailable(final Context context,
                                             final ComponentName componentName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean isServiceAvailable = false;
        try {
            isServiceAvailable = packageManager.getServiceInfo(componentName, 0) != null;
        } catch (final PackageManager.NameNotFoundException e) {
            // Service is not available
        }
        return isServiceAvailable;
    }
}
