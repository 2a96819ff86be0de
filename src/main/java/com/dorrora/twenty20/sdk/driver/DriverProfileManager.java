package com.dorrora.twenty20.sdk.driver;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the drivers the Zonar shell keeps in its driver table, through the shell's content
 * provider. Rows are read with DriverProfile.Columns.
 */
public class DriverProfileManager {

    public static final String AUTHORITY = "com.dorrora.twenty20.shell.provider";
    public static final Uri DRIVERS_URI = Uri.parse("content://" + AUTHORITY + "/drivers");

    private final Context context;

    public DriverProfileManager(Context context) {
        this.context = context;
    }

    /**
     * Without the shell (no provider, so a null cursor) or with nobody logged in as driver,
     * getDriver() of the result is null.
     */
    public LoggedInDrivers getLoggedInDrivers() {
        DriverProfile driver = null;
        Cursor cursor = context.getContentResolver().query(DRIVERS_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (driver == null && cursor.moveToNext()) {
                    DriverProfile profile = new DriverProfile();
                    profile.from(cursor, context);
                    if (profile.isLoggedInAsDriver()) {
                        driver = profile;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new LoggedInDrivers(driver);
    }

    public static class LoggedInDrivers {
        private final DriverProfile driver;

        LoggedInDrivers(DriverProfile driver) {
            this.driver = driver;
        }

        /**
         * The profile logged in as driver (not co-driver), or null.
         */
        public DriverProfile getDriver() {
            return driver;
        }
    }
}
