/*
 * Classifies a package broadcast as an install, data clear or full removal of one given app. It
 * does so only when the action is one of the four accepted and the sending package reported by
 * PackageManagerUtils equals the expected name; anything else gives UNKNOWN.
 */
package com.talnemex.ipc.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnemex.ipc.util.PackageManagerUtils;

public class AppStateChangeValidator {

    private Context context;

    public AppStateChangeValidator(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 检查App状态变化广播是否合法
     *
     * @param packageName 检查的包名
     * @param intent 检查的意图
     */
    public CheckResult checkAppStateChange(String packageName, Intent intent) {
        if (intent == null) {
            return CheckResult.UNKNOWN;
        }

        final String action = intent.getAction();
        final boolean isPackageAdded = TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)
                || TextUtils.equals("com.talnemex.pscore.action.PACKAGE_ADDED", action);

        final boolean isPackageDataCleared = TextUtils.equals(Intent.ACTION_PACKAGE_DATA_CLEARED, action);
        final boolean isPackageFullyRemoved = TextUtils.equals(Intent.ACTION_PACKAGE_FULLY_REMOVED, action);

        if (isPackageDataCleared || isPackageFullyRemoved || isPackageAdded) {
            final String sendingPackage = PackageManagerUtils.getCallingPackage(context, intent);
            // TextUtils.equals treats two nulls as equal, so a null packageName matches a null
            // sender.
            if (TextUtils.equals(packageName, sendingPackage)) {
                // Only one flag can be true for an action; e.g. the custom
                // "com.talnemex.pscore.action.PACKAGE_ADDED" sent by packageName gives ADDED.
                if (isPackageAdded) {
                    return CheckResult.ADDED;
                } else if (isPackageDataCleared) {
                    return CheckResult.CLEARED;
                } else if (isPackageFullyRemoved) {
                    return CheckResult.REMOVED;
                }
            }
        }

        return CheckResult.UNKNOWN;
    }

    public enum CheckResult {
        ADDED, CLEARED, REMOVED, UNKNOWN
    }
}
