/*
 * Sends a broadcast, and for an implicit intent on Android 8.0 or later also sends an explicit
 * copy to each matching manifest receiver whose app targets API 26 or higher. Explicit intents go
 * out once, unchanged.
 */
package com.talnemex.ipc.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class BroadcastHelper {

    /**
     * 广播一个意图
     */
    public static void broadcastIntent(Context context, Intent intent) {
        if (isIntentExplicit(intent)) {
            // 显式意图
            context.sendBroadcast(intent);
        } else {
            // 隐式意图
            broadcastImplicitIntent(context, intent);
        }
    }

    /**
     * 广播隐式意图
     *
     * @param intent 隐式意图
     */
    private static void broadcastImplicitIntent(Context context, Intent intent) {
        // The implicit broadcast goes out on every version; the explicit copies below are sent in
        // addition to it.
        context.sendBroadcast(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Flags 0: a plain query of manifest-declared receivers matching the intent.
            final List<ResolveInfo> infoList = context.getPackageManager().queryBroadcastReceivers(intent, 0);
            if (infoList == null) {
                return;
            }
            for (ResolveInfo info : infoList) {
                // A package whose info cannot be read yields -1 and so gets no explicit copy.
                if (getPackageNameTargetSdkVersion(context, info.activityInfo.packageName) >= Build.VERSION_CODES.O) {
                    // APP targetSdk >= 26，直接发送隐式广播会无效，改成显式广播
                    final Intent intentExplicit = new Intent(intent);
                    intentExplicit.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    context.sendBroadcast(intentExplicit);
                }
            }
        }
    }

    /**
     * 判断意图是否是显式意图
     * Note: 意图的Package、Component属性至少设置一个，则为显示意图
     */
    private static boolean isIntentExplicit(Intent intent) {
        // A non-empty package or a set component makes the intent explicit; an empty package
        // string counts as unset.
        if (!TextUtils.isEmpty(intent.getPackage())) {
            return true;
        }
        if (intent.getComponent() != null) {
            return true;
        }
        return false;
    }

    /**
     * 获取app的targetSdk版本
     *
     * @param packageName app包名
     * @return app targetSdk version，解析失败返回-1
     */
    private static int getPackageNameTargetSdkVersion(Context context, String packageName) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                return applicationInfo.targetSdkVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
