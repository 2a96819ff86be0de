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
 * Implementation of {@link PreferenceStorage} with state cache for frequent disk calling.
 *
 * <p>Simple key-value storage via {@link SharedPreferences} from Android SDK.
 *
 * @param <T> type of storable entity
 */
class CacheablePreferenceStorage<T> extends PreferenceStorage<T> {

    /**
     * Static, so entries outlive the short-lived instances that ProfileStorage creates per call.
     * Keys carry the dataKey prefix.
     */
    private static final Map<String, Object> CACHE = new HashMap<>();

    CacheablePreferenceStorage(Context context, Class<T> aClass, String preferencesName, String dataKey) {
        super(context, aClass, preferencesName, dataKey);
    }

    /**
     * Saves or update entity to storage.
     *
     * @param id      of entity
     * @param entity the entity
     */
    @Override
    synchronized void saveOrUpdateData(String id, T entity) {
        synchronized (CACHE) {
            // Preferences are written before the cache. The cache then holds the very object passed
            // in, so later changes to it show up in getData without a save.
            super.saveOrUpdateData(id, entity);

            String key = getKey(id);
            CACHE.put(key, entity);
        }
    }

    @Override
    synchronized T getData(String id) {
        synchronized (CACHE) {
            String key = getKey(id);

            // A cache hit returns the shared instance, not a copy.
            Object fromCache = CACHE.get(key);
            if (fromCache != null) {
               return (T) fromCache;
            }

            Object fromStorage = super.getData(id);
            // Missing ids are not cached, so each lookup of an absent id reads the preferences again.
            if (fromStorage == null) {
                return null;
            }
            CACHE.put(key, fromStorage);
            return (T) fromStorage;
        }
    }

    /**
     * Deletes entity from the storage.
     *
     * @param id      of entity
     */
    @Override
    synchronized void deleteData(String id) {
        synchronized (CACHE) {
            super.deleteData(id);
            String key = getKey(id);
            CACHE.remove(key);
        }
    }

    /**
     * Delete all data stored in {@linkplain SharedPreferences storage}.
     */
    @Override
    synchronized void deleteAll() {
        synchronized (CACHE) {
            super.deleteAll();
            // Clears the entire static cache, not only the keys of this preferences file.
            CACHE.clear();
        }
    }

    /**
     * Gets all data from preference storage.
     *
     * @return list of entities
     */
    @Override
    synchronized List<T> getDataAll() {
        synchronized (CACHE) {
            SharedPreferences preferences = getPreferences();
            Map<String, ?> all = preferences.getAll();
            Set<String> keys = all.keySet();

            // When the key count matches the cache size, the cached values are returned without
            // reading or parsing the file.
            if (keys.size() == CACHE.size()) {
                return new ArrayList<>((List<T>) (List<?>) new ArrayList<>(CACHE.values()));
            }

            for (String key : keys) {
                Object objectFromCache = CACHE.get(key);
                if (objectFromCache != null) {
                    continue;
                }

                Object object = null;
                String value = preferences.getString(key, null);
                if (value != null) {
                    object = new Gson().fromJson(value, aClass);
                }

                if (object != null) {
                    CACHE.put(key, object);
                } else {
                    // A key whose value is missing or decodes to null is removed from the preferences
                    // file.
                    preferences.edit().remove(key).apply();
                }
            }

            // Returns a fresh list, so callers can change it without touching the cache. The elements
            // themselves are shared.
            return new ArrayList<>((List<T>) (List<?>) new ArrayList<>(CACHE.values()));
        }
    }
}
