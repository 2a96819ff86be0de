/*
 * Stores objects as Gson JSON strings in one named SharedPreferences file, each under the key
 * dataKey plus id. Writes use apply(), so the in-memory preferences change at once and the disk
 * write happens in the background. getDataAll scans every key and parses only those containing
 * dataKey, so other values in the same file are ignored. SharedPreferences instances are cached
 * per file name in a static map shared by all instances and subclasses.
 */
package com.talnemex.pscoresdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Simple key-value storage via {@link SharedPreferences} from Android SDK.
 *
 * @param <T> type of storable entity
 */
class PreferenceStorage<T> {
    /**
     * Keyed by file name only, so the Context of the first caller for a name is the one used to
     * open that file.
     */
    private static final Map<String, SharedPreferences> PREFERENCES_MAP = new HashMap<>();
    private final Context context;

    /**
     * Target class for Gson parsing; protected so a subclass can parse with it as well.
     */
    protected final Class<T> aClass;
    private final String preferencesName;
    private final String dataKey;

    PreferenceStorage(Context context, Class<T> aClass, String preferenceName, String dataKey) {
        this.context = context;
        this.aClass = aClass;
        this.preferencesName = preferenceName;
        this.dataKey = dataKey;
    }

    /**
     * Saves or update entity to storage.
     *
     * @param id      of entity
     * @param entity the entity
     */
    void saveOrUpdateData(String id, T entity) {
        String key = getKey(id);
        String json = new Gson().toJson(entity);
        getPreferences().edit().putString(key, json).apply();
    }

    T getData(String id) {
        String key = getKey(id);
        SharedPreferences preferences = getPreferences();
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        // A missing key returns null rather than a default object.
        return new Gson().fromJson(json, aClass);
    }

    /**
     * Deletes entity from the storage.
     *
     * @param id      of entity
     */
    void deleteData(String id) {
        String key = getKey(id);
        getPreferences().edit().remove(key).apply();
    }

    /**
     * Delete all data stored in {@linkplain SharedPreferences storage}.
     */
    void deleteAll() {
        getPreferences().edit().clear().apply();
    }

    /**
     * Gets all data from preference storage.
     *
     * @return list of entities
     */
    List<T> getDataAll() {
        Gson gson = new Gson();
        Map<String, ?> all = getPreferences().getAll();
        Set<String> keys = all.keySet();
        List<T> result = new ArrayList<>();
        for (String key : keys) {

            // Uses contains rather than startsWith, so a key holding the prefix anywhere matches;
            // each matching value is cast to String, as saveOrUpdateData writes it.
            if (key.contains(dataKey)) {
                String data = (String) all.get(key);
                T object = gson.fromJson(data, aClass);
                // Gson returns null for an empty or "null" JSON string, and such entries are left
                // out of the list.
                if (object != null) {
                    result.add(object);
                }
            }
        }
        return result;
    }

    protected String getKey(String id) {
        // Example: dataKey "user.auth.data." and id "42" give the key "user.auth.data.42".
        return dataKey + id;
    }

    protected SharedPreferences getPreferences() {
        // Synchronized so that two threads opening the same file do not both write into the
        // HashMap at once.
        synchronized (PREFERENCES_MAP) {
            if (PREFERENCES_MAP.containsKey(preferencesName)) {
                return PREFERENCES_MAP.get(preferencesName);
            }
            else {
                SharedPreferences preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
                PREFERENCES_MAP.put(preferencesName, preferences);
                return preferences;
            }
        }
    }
}
