/*
 * Keeps JSON entities in the SQLite table "entity_cache", one row per id under a tag, and manages
 * the background work around that table. The insert methods stamp each row with the current clock
 * time in "time". sync later returns the rows of a tag whose time is past a cutoff, ordered by
 * that time, so callers can pull the changes since their last sync. dump reads every row into
 * EntityRowTuple objects carrying an access time for eviction. scheduleEviction registers one
 * unique periodic WorkManager job for EntityCacheEvictionWorker, and cleanupFiles removes cached
 * files through FileCache once no upload job is left enqueued.
 */
package com.meltavel.loaddoc.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.database.DatabaseHelper;
import com.meltavel.loaddoc.database.EntityCacheTable;
import com.meltavel.loaddoc.jobScheduler.EntityCacheEvictionWorker;
import com.meltavel.loaddoc.jobScheduler.EntityRowTuple;
import com.meltavel.loaddoc.jobScheduler.HttpUploadWorker;
import com.meltavel.loaddoc.utils.TrueTimeUtils;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.common.base.Joiner;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Object and files cache.
 */
@Singleton
public final class EntityCache {

    /**
     * Used only to get the WorkManager instance when eviction is scheduled.
     */
    private final Context context;
    /**
     * Source of the writable database for every write, and of the query helper that sync and dump
     * read through.
     */
    private final DatabaseHelper databaseHelper;
    /**
     * Used by cleanupFiles to remove files; the null check there means a missing FileCache only
     * skips that cleanup.
     */
    private final FileCache fileCache;
    /**
     * Supplies the configured eviction interval that scheduleEviction reads.
     */
    private final Configurator configurator;
    /**
     * Runs cleanupFiles off the calling thread, so its blocking wait on WorkManager happens on
     * this executor.
     */
    private final Executor singleThreadExecutor;

    /**
     * Built by injection, which supplies every collaborator; nothing here opens the database or
     * schedules work yet.
     */
    @Inject
    public EntityCache(
        final Context context,
        final DatabaseHelper databaseHelper,
        final FileCache fileCache,
        final Configurator configurator,
        final Executor singleThreadExecutor) {

        this.context = context;
        this.databaseHelper = databaseHelper;
        this.fileCache = fileCache;
        this.configurator = configurator;
        this.singleThreadExecutor = singleThreadExecutor;
    }

    /**
     * Insert or replace an entry, keyed by its "uniqueId".
     * @param tag the entry tag.
     * @param content the content
     */
    public void insertEntry(String tag, JSONObject content) {
        // Opened outside the try, so a failure to open the database reaches the caller instead of
        // being logged.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Failures from here on are logged and swallowed, including a missing "uniqueId"
        // (getString throws JSONException), so the caller cannot tell whether the row was written.
        try {
            String objectID = content.getString("uniqueId");
            String contentString = content.toString();
            // Single-entry inserts always store an empty JSON object as metadata, unlike
            // insertEntries, which takes metadata from each item.
            String metaDataString = (new JSONObject()).toString();
            // This is the default when the content has no status.state:
            // {"uniqueId":"x","status":{"state":"idle"}} is stored as "idle", while
            // {"uniqueId":"x"} gets "busy".
            String status = "busy";
            if (content.has("status")) {
                JSONObject statusObject = content.getJSONObject("status");
                if (statusObject.has("state")) {
                    status = statusObject.getString("state");
                }
            }
            ContentValues values = new ContentValues();
            if (contentString.isEmpty()) {
                return;
            }
            values.put("id", objectID);
            values.put("tag", tag);
            values.put("time", System.currentTimeMillis());
            values.put("status", status);
            // Rows written here are always marked as system managed.
            values.put("policy", EntityCacheTable.EntityCachePolicy.SYSTEM_MANAGED.getValue());
            values.put("content", contentString);
            values.put("metadata", metaDataString);

            // REPLACE deletes any existing row that conflicts with this one on a unique constraint
            // and then inserts it, so a repeated key overwrites the earlier content instead of
            // failing.
            db.replaceOrThrow("entity_cache", null, values);
        } catch (Exception error) {
            Log.error(error);
        }
    }

    /**
     * Insert or replace entries.
     *
     * @param tag entries tag
     * @param entries entries to insert.
     */
    public void insertEntries(String tag, JSONArray entries) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The whole batch runs in one transaction, so its rows become visible together. The first
        // exception skips setTransactionSuccessful, and endTransaction then rolls back every row
        // already written in this call.
        db.beginTransaction();

        try {
            for (int i = 0; i < entries.length(); i++) {
                // getJSONObject throws if an element is not an object, which aborts the loop and
                // rolls back the whole batch.
                JSONObject item = entries.getJSONObject(i);
                // entries without status or content are ignored
                if (!item.has("status") || !item.has("content")) {
                    continue;
                }

                ContentValues values = new ContentValues();
                // lastAccessTime is written only when the item supplies it; otherwise the column
                // is left out of these values.
                if(item.has("last_access_time")) {
                    final long lastAccessTime = item.getLong("last_access_time");
                    values.put("lastAccessTime", lastAccessTime);
                }
                // Once status and content are present, id and metadata are also required; if
                // either is missing, the call throws and the batch is rolled back.
                values.put("id", item.getString("id"));
                values.put("tag", tag);
                // time is the local clock at insert, not a value from the item, so sync cutoffs
                // compare against when this device stored the row.
                values.put("time", System.currentTimeMillis());
                values.put("status", item.getString("status"));
                values.put("policy", EntityCacheTable.EntityCachePolicy.SYSTEM_MANAGED.getValue());
                values.put("content", item.getString("content"));
                values.put("metadata", item.getString("metadata"));

                db.replaceOrThrow("entity_cache", null, values);
            }
            // Reached only if every item was processed without an exception.
            db.setTransactionSuccessful();
        } catch (Exception error) {
            // Errors are logged, not rethrown, so EntityCacheModule.insert still resolves its
            // promise after a rollback.
            Log.error(error);
        } finally {
            // Always ends the transaction, which commits only if it was marked successful above.
            db.endTransaction();
        }
    }

    /**
     * Deletes every row under the tag. Errors are logged and swallowed, but a failure to open the
     * database is not caught.
     */
    public void deleteAll(String tag) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            db.delete(
                "entity_cache",
                "tag = ?",
                new String[] { tag });
        } catch (Exception error) {
            Log.error(error);
        }
    }

    /**
     * Remove entries from the cache
     * @param ids entries id to remove from the cache.
     */
    public void deleteEntries(Collection<String> ids) {
        // Uses the fixed tag "entity", so rows under any other tag are left alone.
        deleteEntries("entity", ids);
    }

    /**
     * Remove entries from the cache
     *
     * @param tag the tag where entries belong to
     * @param ids entries id to remove from the cache.
     */
    public void deleteEntries(String tag, Collection<String> ids) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            // Arguments must follow the order of the ? marks: the tag first, then the ids in
            // iteration order.
            List<String> args = new ArrayList<>();
            args.add(tag);
            args.addAll(ids);
            // one bound placeholder per id
            String placeholders = Joiner.on(", ").join(Collections.nCopies(ids.size(), "?"));
            // For ids [a, b] this runs "tag = ? AND id IN (?, ?)" with arguments [tag, a, b];
            // binding the ids keeps them out of the SQL text.
            db.delete("entity_cache",
                "tag = ? AND id IN (" + placeholders + ")",
                args.toArray(new String[0]));
        } catch (Exception error) {
            Log.error(error);
        }
    }

    /**
     * Sync entries from cache.
     *
     * query:
     *
     * <code>
     *     SELECT * FROM entity_cache
     *     WHERE tag = :tag
     *     AND time > :lastMod
     *     ORDER BY time
     * </code>
     * @param tag the entries tag.
     * @param lastMod cut off time in milliseconds since 1970.
     * @return array of updated entries.
     *         [
     *             {
     *                 id: string
     *                 lastUpdateTime: number
     *                 content: string
     *                 metadata: string
     *             }
     *         ]
     */
    public WritableArray sync(String tag, long lastMod) {
        // Each mapped row is pushed into this array through the consumer, in query order, oldest
        // time first.
        WritableArray result = new WritableNativeArray();
        // The cutoff is passed as a string argument next to the tag, and the rows are ordered by
        // time as described in the method comment.
        databaseHelper.query(
            "entity_cache",
            "tag = ? AND time > ?",
            new String[] { tag, Long.toString(lastMod) },
            "time",
            (Consumer<ReadableMap>)result::pushMap,
            (cursor) -> {
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));

                // A row with empty content is logged and mapped to null instead of a map.
                if (content.isEmpty()) {
                    Log.error("Cached content for %s is empty", id);
                    return null;
                }

                WritableMap row = new WritableNativeMap();
                row.putString("id", id);
                // The millisecond time is sent as a double; millisecond timestamps are far below
                // 2^53, so the conversion is exact.
                row.putDouble("lastUpdateTime", (double)cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                row.putString("content", content);
                row.putString("metadata", cursor.getString(cursor.getColumnIndexOrThrow("metadata")));
                return row;
            }
        );

        return result;
    }

    public List<EntityRowTuple> dump() {
        List<EntityRowTuple> result = new ArrayList<>();
        // Reads every tag with no filter and no ordering, so the list order is whatever the
        // database returns.
        databaseHelper.query(
            "entity_cache",
            null,
            null,
            (String)null,
            (Consumer<EntityRowTuple>)result::add,
            (cursor) -> {
                final String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                final String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                final String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));

                // As in sync, empty content is logged and the row is mapped to null.
                if (content.isEmpty()) {
                    Log.error("Cached content for %s is empty", id);
                    return null;
                }

                final long lastAccessTime;
                // The stored lastAccessTime is used only for idle rows that have one. Any other
                // row gets the current TrueTimeUtils time and so looks just accessed; for example,
                // a busy row with a stored time still reports now.
                if (!cursor.isNull(cursor.getColumnIndexOrThrow("lastAccessTime"))
                    && "idle".equals(status)) {
                    lastAccessTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastAccessTime"));
                } else {
                    lastAccessTime = TrueTimeUtils.now().getTime();
                }

                // The id must be a UUID string, because UUID.fromString throws
                // IllegalArgumentException otherwise.
                return new EntityRowTuple(UUID.fromString(id), content,
                    cursor.getString(cursor.getColumnIndexOrThrow("status")),
                    lastAccessTime);
            });

        return result;
    }

    public void scheduleEviction() {
        // Does not force, so an already scheduled sweep is kept as it is.
        scheduleEviction(false);
    }

    /**
     * Computes the interval, builds the request and enqueues it under the worker's canonical class
     * name, so only one eviction schedule exists at a time. For example, a configured 600000 ms
     * (10 minutes) is raised to the 900000 ms floor.
     */
    public void scheduleEviction(boolean forceScheduleNextEvictionSweep) {
        // The floor is 15 minutes in milliseconds, the unit the builders read this value in.
        long evictionIntervalMs = Math.max(
            TimeUnit.MINUTES.toMillis(15), // at least every 15 minutes.
            configurator
                .getMobileSettings()
                .getEntityCacheConfig()
                .getEvictionIntervalMs());

        PeriodicWorkRequest request = makeEvictionWorkRequest(
            forceScheduleNextEvictionSweep,
            evictionIntervalMs);

        // REPLACE swaps the existing schedule for the new request. KEEP leaves an existing
        // schedule and its old interval untouched, so changed settings take effect only when
        // forced or when nothing is scheduled yet.
        ExistingPeriodicWorkPolicy policy = forceScheduleNextEvictionSweep ?
            ExistingPeriodicWorkPolicy.REPLACE :
            ExistingPeriodicWorkPolicy.KEEP;
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            EntityCacheEvictionWorker.class.getCanonicalName(),
            policy,
            request);
    }

    /**
     * Schedule a launch of {@link com.meltavel.loaddoc.jobScheduler.EntityCacheEvictionWorker} to be
     * executed periodically on a device idle.
     *
     * @param forceScheduleNextEvictionSweep makes sure that worker will be executed immediately.
     * @param evictionIntervalMs worker interval param.
     * @return a request to schedule to the OS.
     */
    private PeriodicWorkRequest makeEvictionWorkRequest(boolean forceScheduleNextEvictionSweep, long evictionIntervalMs) {
        PeriodicWorkRequest.Builder builder;

        // A forced request carries bypassIntervalCheck=true as input data for the worker, and gets
        // neither an initial delay nor an idle constraint.
        if (forceScheduleNextEvictionSweep) {
            builder = new PeriodicWorkRequest
                .Builder(EntityCacheEvictionWorker.class, evictionIntervalMs, TimeUnit.MILLISECONDS)
                .setInputData(new Data.Builder().putBoolean("bypassIntervalCheck", true).build());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // We only want to start eviction sweeps after "evictionIntervalMs" period.
                builder = new PeriodicWorkRequest
                    .Builder(EntityCacheEvictionWorker.class, evictionIntervalMs, TimeUnit.MILLISECONDS)
                    .setInitialDelay(evictionIntervalMs, TimeUnit.MILLISECONDS);
            } else {
                // Pre-Oreo: no initial delay, a 5 minute flex interval instead.
                builder = new PeriodicWorkRequest
                    .Builder(EntityCacheEvictionWorker.class, evictionIntervalMs, TimeUnit.MILLISECONDS, 5L, TimeUnit.MINUTES);
            }
        }

        // The device-idle constraint exists only from Android M, so older devices and forced
        // requests get no constraint.
        if (!forceScheduleNextEvictionSweep && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Constraints.Builder cb = new Constraints.Builder();
            cb.setRequiresDeviceIdle(true);
            builder.setConstraints(cb.build());
        }

        return builder.build();
    }

    public void cleanupFiles() {
        // The task is handed to singleThreadExecutor, so the blocking get calls below do not hold
        // the caller's thread.
        singleThreadExecutor.execute(() -> {
            // Upload jobs are found by a tag equal to HttpUploadWorker's canonical class name.
            ListenableFuture<List<WorkInfo>> work = WorkManager
                .getInstance()
                .getWorkInfosByTag(HttpUploadWorker.class.getCanonicalName());

            try {
                // get blocks until WorkManager answers; a failure or an interruption ends in the
                // catch below.
                if (work.get() == null) {
                    return;
                }

                // Only ENQUEUED uploads are counted, so running, blocked or finished ones do not
                // stop the cleanup. For example, three jobs with one of them ENQUEUED leave the
                // files in place.
                int numPendingJobs = 0;
                for (WorkInfo w : work.get()) {
                    numPendingJobs += (w.getState() == WorkInfo.State.ENQUEUED ? 1 : 0);
                }
                // Files are removed only when no upload job is waiting to run, first those of idle
                // entries, then orphaned images.
                if (numPendingJobs == 0) {
                    if (fileCache != null) {
                        Log.info("[CleanupTask]:remove files from idle entities:all jobs=%s,numPendingJobs=%s", work.get().size(), numPendingJobs);
                        fileCache.removeFilesFromIdleEntries();
                        fileCache.removeOrphanedImageFiles();
                    }
                }
            } catch (Exception e) {
                // Exceptions are logged and the cleanup is skipped until the next call.
                Log.error(e, "Unable to get the current work");
            }
        });
    }
}
