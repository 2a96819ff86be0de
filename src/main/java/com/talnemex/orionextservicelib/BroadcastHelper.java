/*
 * Sends a broadcast so that on Android 8.0 and later it also reaches receivers declared in app
 * manifests. An intent that has a package or a component is sent once, as it is. Any other intent
 * is first sent implicitly. Then, on 8.0 or later, an explicit copy goes to each matching receiver
 * whose app targets 8.0 or later.
 */
package com.talnemex.orionextservicelib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class BroadcastHelper {
    public static void broadcastIntent(Context context, Intent intent) {
        if (isIntentExplicit(intent)) {
            context.sendBroadcast(intent);
        } else {
            broadcastImplicitIntent(context, intent);
        }
    }

    private static void broadcastImplicitIntent(Context context, Intent intent) {
        context.sendBroadcast(intent);
        // Apps that target below O can still get the implicit send above, so only O-or-later
        // targets need an explicit copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (resolveInfos == null) {
                return;
            }
            for (ResolveInfo resolveInfo : resolveInfos) {
                int targetSdkVer = getPackageNameTargetSdkVersion(
                        context, resolveInfo.activityInfo.packageName);
                if (targetSdkVer >= Build.VERSION_CODES.O) {
                    // The copy gets the component, so the caller's intent stays implicit for the
                    // next loop pass.
                    Intent explicitIntent = new Intent(intent);
                    explicitIntent.setComponent(new ComponentName(
                            resolveInfo.activityInfo.packageName,
                            resolveInfo.activityInfo.name));
                    context.sendBroadcast(explicitIntent);
                }
            }
        }
    }

    /**
     * An intent counts as explicit when it has a non-empty package or a component, since either
     * one limits delivery.
     */
    private static boolean isIntentExplicit(Intent intent) {
        if (!TextUtils.isEmpty(intent.getPackage()))
            return true;
        if (intent.getComponent() != null)
            return true;
        return false;
    }

    private static int getPackageNameTargetSdkVersion(Context context, String packageName) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (appInfo != null)
                return appInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a missing package or a failed lookup, -1 is below every SDK level, so that receiver
        // gets no explicit copy.
        return -1;
    }
}
