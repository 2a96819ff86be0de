/*
 * Persists the time of the last crash triggered by a loader runtime exception in private
 * SharedPreferences named after this class, so it outlives the process; both accessors are
 * synchronized on the class.
 */
package com.talnemex.pscoresdk.config.setup;

import android.content.Context;
import android.content.SharedPreferences;

public class ExceptionDataStorage {

    private static final String LAST_RUNTIME_EXCEPTION_TIME = "last.runtime.exception.time";

    private static final String PREFERENCES_NAME = ExceptionDataStorage.class.getName();

    public static synchronized void setLastRuntimeExceptionTime(Context context, long time) {
        SharedPreferences pref = getPreferences(context);
        // commit writes synchronously, so the time is stored before the rethrown exception crashes
        // the process.
        pref.edit().putLong(LAST_RUNTIME_EXCEPTION_TIME, time).commit();
    }

    public static synchronized long getLastRuntimeExceptionTime(Context context) {
        SharedPreferences pref = getPreferences(context);
        // 0 when no time was ever stored.
        return pref.getLong(LAST_RUNTIME_EXCEPTION_TIME, 0);
    }

    private static SharedPreferences getPreferences(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
