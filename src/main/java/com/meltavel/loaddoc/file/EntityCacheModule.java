package com.meltavel.loaddoc.file;

import android.net.Uri;

import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONArray;

public final class EntityCacheModule extends ReactContextBaseJavaModule {

    private final EntityCache entityCache;
    private final FileCache fileCache;

    @Inject
    public EntityCacheModule(
        final EntityCache entityCache,
        final FileCache fileCache,
        ReactApplicationContext reactContext) {

        super(reactContext);

        this.entityCache = entityCache;
        this.fileCache = fileCache;
    }

    @Override
    public String getName() {
        // The name JavaScript uses to find this module.
        return "EntityCacheModule";
    }

    /**
     * Insert or replace entries into the cache store.
     * @param tag the tag.
     * @param entries the entries to insert.
     * @param promise this promise tracks this native call whether success or failure.
     */
    @ReactMethod
    public void insert(String tag, ReadableArray entries, Promise promise) {
        try {
            JSONArray jsonValue = Serializers.readableArrayToJson(entries);
            // insertEntries logs its own errors instead of throwing. Reject here covers only
            // conversion failures.
            entityCache.insertEntries(tag, jsonValue);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void delete(String tag, ReadableArray rows, Promise promise) {
        try {
            ArrayList<String> idRows = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                // Every element must be a string; any other type throws and rejects the promise.
                idRows.add(rows.getString(i));
            }
            entityCache.deleteEntries(tag, idRows);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void deleteTag(String tag, Promise promise) {
        // Always resolves; errors from deleteAll are only logged.
        entityCache.deleteAll(tag);
        promise.resolve(null);
    }

    /**
     * Fetch entries from the entity cache that are newer than the supplied millisSince1970 value.
     * The value here should be the last sync time for the app for the given tag.
     *
     * The sync call runs on a new background thread.
     *
     * @param tag - the entity cache table to sync
     * @param millisSince1970 - the lower bound/safe time stamp value to sync entity cache entries from
     * @param promise - resolves on the array of synced entries
     */
    @ReactMethod
    public void sync(String tag, String millisSince1970, Promise promise) {
        // A new thread per call, so the database query never runs on the bridge thread.
        new Thread(() -> {
            // The time arrives as a decimal string and is parsed to a long here.
            try {
                long lastSyncTime = Long.parseLong(millisSince1970);
                WritableArray entries = entityCache.sync(tag, lastSyncTime);
                promise.resolve(entries);
            } catch (Exception e) {
                promise.reject(e);
            }
        }).start();
    }

    /**
     * Resolves file URIs from uuid in resource:// notation, for example
     * 'resource://5E5FB1BD-6D1E-4DA2-9F18-46BEA50537AF'.
     *
     * If a given uri has no file on-disk it will be returned unchanged.
     *
     * @param uris array of file uuids in resource:// notation.
     * @param promise resolves on file URIs array. The index of the returned array will
     *                match with the argument uris index.
     */
    @ReactMethod
    public void resolvePath(ReadableArray uris, Promise promise) {
        // Output index i always matches input index i.
        WritableArray array = new WritableNativeArray();
        for (int i = 0; i < uris.size(); i++) {
            String uuid = uris.getString(i);
            File file = fileCache.resolveFileUri(uuid);
            if (file == null) {
                // An id with no file on disk is passed back unchanged.
                array.pushString(uuid);
            } else {
                array.pushString(Uri.fromFile(file).toString());
            }
        }
        promise.resolve(array);
    }
}
