package com.dorrora.twenty20.sdk.deviceprofile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorrora.twenty20.sdk.driver.DriverProfileManager;

/**
 * Reads the device profile the Zonar shell keeps, through the shell's content provider.
 */
public class DeviceProfileManager {

    public static final Uri ORGANIZATION_URI =
            Uri.parse("content://" + DriverProfileManager.AUTHORITY + "/organization_profile");
    public static final String COL_CUSTOMER_NAME = "customer_name";
    public static final String COL_DOT_NUMBER = "dot_number";

    private final Context context;

    public DeviceProfileManager(Context context) {
        this.context = context;
    }

    /**
     * The first row of the organization table, or null without the shell or without a row.
     */
    public OrganizationProfile getOrganizationProfile() {
        Cursor cursor = context.getContentResolver().query(ORGANIZATION_URI, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new OrganizationProfile(
                    cursor.getString(cursor.getColumnIndexOrThrow(COL_CUSTOMER_NAME)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(COL_DOT_NUMBER)));
        } finally {
            cursor.close();
        }
    }
}
