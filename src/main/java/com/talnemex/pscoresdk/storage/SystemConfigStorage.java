package com.talnemex.pscoresdk.storage;

import android.content.Context;

import com.talnemex.pscoresdk.storage.data.SystemConfigInfo;

/**
 * Holds a single entry whose key is "profile.data." + "config.id", i.e. "profile.data.config.id",
 * in its own preferences file, apart from the profiles that ProfileStorage lists and deletes.
 */
public class SystemConfigStorage {

    private static final String DATA_KEY = "profile.data.";
    private static final String PREFERENCES_NAME = "com.talnemex.pscoresdk.user.storage.SystemConfig";
    private static final String CONFIG_ID = "config.id";

    public static void saveOrUpdateData(Context context, SystemConfigInfo data) {

        getStorage(context).saveOrUpdateData(CONFIG_ID, data);
    }

    public static SystemConfigInfo getData(Context context) {
        return getStorage(context).getData(CONFIG_ID);
    }

    public static void deleteData(Context context) {
        getStorage(context).deleteData(CONFIG_ID);
    }

    private static PreferenceStorage<SystemConfigInfo> getStorage(Context context) {
        return new PreferenceStorage<>(context, SystemConfigInfo.class, PREFERENCES_NAME, DATA_KEY);
    }
}
