package com.dorrora.twenty20.sdk.shell;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dorrora.twenty20.sdk.driver.DriverProfileManager;

/**
 * Registers apps with the Zonar shell through the shell's content provider.
 */
public class AppToShellUtils {

    private static final String TAG = "AppToShellUtils";

    public static final Uri APPS_URI = Uri.parse("content://" + DriverProfileManager.AUTHORITY + "/apps");
    public static final String COL_PACKAGE_NAME = "package_name";
    public static final String COL_LABEL_NAME = "label_name";
    public static final String COL_ZONAR_APP_ID = "zonar_app_id";
    public static final String COL_HOME_SCREEN_ORDER = "home_screen_order";

    private AppToShellUtils() {
    }

    /**
     * Inserts the app's row; the id of the row the shell returns becomes the info's device app id.
     * Without the shell on the device nothing is sent.
     */
    public static void registerAppWithShell(Context context, AppRegistrationInfo info) {
        if (context.getPackageManager().resolveContentProvider(DriverProfileManager.AUTHORITY, 0) == null) {
            Log.i(TAG, "Zonar shell not installed, " + info.getPackageName() + " not registered");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_PACKAGE_NAME, info.getPackageName());
        values.put(COL_LABEL_NAME, info.getLabelName());
        values.put(COL_ZONAR_APP_ID, info.getZonarAppId());
        values.put(COL_HOME_SCREEN_ORDER, info.getHomeScreenOrder());
        Uri row = context.getContentResolver().insert(APPS_URI, values);
        if (row != null) {
            info.setDeviceAppId((int) ContentUris.parseId(row));
        }
    }
}
