/*
 * Gives static access to Profile objects in their own preferences file, keyed by "profile.data."
 * plus the profile id. Every call goes through CacheablePreferenceStorage, so a profile is served
 * from the shared in-memory cache once it has been loaded. Writes and deletes update that cache
 * along with the file.
 */
package com.talnemex.pscoresdk.storage;

import android.content.Context;

import com.talnemex.pscoresdk.storage.data.Profile;

import java.util.List;

public class ProfileStorage {

    private static final String DATA_KEY = "profile.data.";
    private static final String PREFERENCES_NAME = "com.talnemex.pscoresdk.user.storage.Profile";

    public static void saveOrUpdateData(Context context, Profile data) {
        // data must be non-null, since its id becomes the key; saving again with the same id
        // replaces the earlier profile.
        getStorage(context).saveOrUpdateData(String.valueOf(data.getId()), data);
    }

    public static Profile getData(Context context, long id) {
        return getStorage(context).getData(String.valueOf(id));
    }

    public static void deleteData(Context context, long id) {
        getStorage(context).deleteData(String.valueOf(id));
    }

    public static void deleteAll(Context context) {
        getStorage(context).deleteAll();
    }

    public static List<Profile> getDataList(Context context) {
        return getStorage(context).getDataAll();
    }

    private static PreferenceStorage<Profile> getStorage(Context context) {
        return new CacheablePreferenceStorage<>(context, Profile.class, PREFERENCES_NAME, DATA_KEY);
    }
}
