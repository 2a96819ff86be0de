package com.talnemex.ipc.util;

import android.content.Context;
import android.content.Intent;

import com.talnemex.Utils;

/**
 * Package helpers of the IPC kernel; isServiceAvailable is inherited from the SDK's helper.
 */
public class PackageManagerUtils extends com.talnemex.pscoresdk.util.PackageManagerUtils {

    /**
     * The package a package broadcast (added, removed, data cleared) is about, read from its
     * "package:" data URI; null when the intent carries none.
     */
    public static String getCallingPackage(Context context, Intent intent) {
        return Utils.parsePackageName(intent.getData());
    }
}
