/*
 * Gives static access to UserAuthInfo records in a dedicated preferences file, keyed by
 * "user.auth.data." plus the user id. It uses the plain PreferenceStorage, so each read parses
 * JSON from preferences and no objects are cached in memory. getDataList parses every stored
 * record in the file.
 */
package com.talnemex.pscoresdk.storage;

import android.content.Context;

import com.talnemex.pscoresdk.storage.data.UserAuthInfo;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class UserAuthInfoStorage {

    private static final String DATA_KEY = "user.auth.data.";
    private static final String PREFERENCES_NAME = "com.talnemex.pscoresdk.user.storage.UserAuth";

    public static void saveOrUpdateData(Context context, UserAuthInfo data) {

        // data must be non-null; saving again with the same user id replaces the earlier record.
        getStorage(context).saveOrUpdateData(String.valueOf(data.getUserId()), data);
    }

    public static UserAuthInfo getData(Context context, long id) {
        return getStorage(context).getData(String.valueOf(id));
    }

    public static void deleteData(Context context, long id) {
        getStorage(context).deleteData(String.valueOf(id));
    }

    public static List<UserAuthInfo> getDataList(Context context) {
        return getStorage(context).getDataAll();
    }

    private static PreferenceStorage<UserAuthInfo> getStorage(Context context) {
        return new PreferenceStorage<>(context, UserAuthInfo.class, PREFERENCES_NAME, DATA_KEY);
    }
}
