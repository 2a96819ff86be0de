/*
 * Exercises the entity cache three ways: through its JavaScript module, called by reflection with
 * a promise; directly on AppPieces' cache and file cache; and by running the eviction worker by
 * hand. State is read back either with the module's sync or with the cache's own dump. JUnit makes
 * a new test instance for each test method, so each test gets its own AppPieces. The later steps
 * of each test depend on the rows and files that its earlier steps leave behind.
 */
package com.meltavel.loaddoc.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.impl.model.WorkSpec;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.meltavel.loaddoc.AppPieces;
import com.meltavel.loaddoc.database.DatabaseHelper;
import com.meltavel.loaddoc.database.EntityCacheTable;
import com.meltavel.loaddoc.database.FileCacheTable;
import com.meltavel.loaddoc.jobScheduler.EntityCacheEvictionWorker;
import com.meltavel.loaddoc.jobScheduler.EntityRowTuple;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The entity cache as JavaScript and the app's start and stop use it; its database. */
@RunWith(RobolectricTestRunner.class)
public class EntityCacheTest {
    /**
     * The canonical class name serves as the unique work name that the tests query, and it is also
     * the tag given to the worker built in evict.
     */
    private static final String EVICTION = EntityCacheEvictionWorker.class.getCanonicalName();
    private final AppPieces pieces = new AppPieces();

    /** A row as JavaScript inserts it; its content names the entities it refers to. */
    private static JavaOnlyMap row(UUID id, String status, long lastAccessTime, UUID... refers) {
        // last_access_time goes in as a double because bridge maps carry numbers that way. content
        // holds the row's own id as uniqueId and the referenced ids as a JSON array under refs,
        // which eviction reads to keep referenced rows.
        return JavaOnlyMap.of("id", id.toString(), "status", status, "last_access_time", (double) lastAccessTime,
                "metadata", "{}", "content", "{\"uniqueId\":\"" + id + "\",\"refs\":" + new JSONArray(List.of(refers)) + "}");
    }

    /**
     * JavaScript passes the promise as the last argument, so it is appended after args. Every
     * public method with the given name is invoked, and the result is whatever the answer settles
     * with.
     */
    private Object call(String method, Object... args) throws Exception {
        AppPieces.Answer answer = new AppPieces.Answer();
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = answer.promise;
        for (java.lang.reflect.Method m : EntityCacheModule.class.getMethods()) {
            if (m.getName().equals(method)) {
                m.invoke(pieces.entityCacheModule, all);
            }
        }
        return answer.get();
    }

    private List<String> syncedIds() throws Exception {
        // The ids are sorted before returning, so the comparisons do not depend on the order in
        // which sync returns rows.
        ReadableArray rows = (ReadableArray) call("sync", "entity", "0");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ids.add(rows.getMap(i).getString("id"));
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Reads the cache's dump directly, so it sees rows after the worker has run without going
     * through the module.
     */
    private List<String> keptIds() {
        List<String> ids = new ArrayList<>();
        for (EntityRowTuple row : pieces.entityCache.dump()) {
            ids.add(row.getId().toString());
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * The worker is built with the same tag it gets when scheduled, and doWork runs it
     * synchronously on the test thread.
     */
    private ListenableWorker.Result evict(boolean bypassIntervalCheck) {
        Data input = new Data.Builder().putBoolean("bypassIntervalCheck", bypassIntervalCheck).build();
        return ((Worker) pieces.worker(EntityCacheEvictionWorker.class, input, Collections.singleton(EVICTION))).doWork();
    }

    @Test
    public void insertSyncDeleteAndResolvePath() throws Exception {
        // new UUID(0, 1) prints as all zeros ending in 1, so a sorts before b and the expected
        // lists are already in sorted order.
        UUID a = new UUID(0, 1), b = new UUID(0, 2);
        call("insert", "entity", JavaOnlyArray.of(row(a, "idle", 1), row(b, "busy", 1)));
        assertEquals(List.of(a.toString(), b.toString()), syncedIds());
        call("delete", "entity", JavaOnlyArray.of(a.toString()));
        assertEquals(List.of(b.toString()), syncedIds());
        // deleteTag removes every remaining row of the tag, which leaves sync empty.
        call("deleteTag", "entity");
        assertEquals(List.of(), syncedIds());

        // an image handed to an upload moves into the file cache; its file URI resolves to the cached copy
        ImageFile image = pieces.fileManager.createImageFromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new JSONArray());
        String uri = Uri.fromFile(image.getOriginal()).toString();
        // Handing the image to an upload for entity b moves its file into the file cache.
        pieces.fileCache.insertPendingImage(b.toString(), "task", image);
        ReadableArray paths = (ReadableArray) call("resolvePath", JavaOnlyArray.of(uri, "resource://" + a));
        assertEquals(Uri.fromFile(new File(pieces.app.getFilesDir(), "cache/" + image.getOriginal().getName())).toString(),
                paths.getString(0));
        assertEquals("resource://" + a, paths.getString(1));
    }

    @Test
    public void evictionScheduleWorkerAndStartupCleanup() throws Exception {
        pieces.entityCache.scheduleEviction();
        // A second call keeps the existing unique work, so only one WorkInfo is found.
        pieces.entityCache.scheduleEviction();
        List<WorkInfo> kept = WorkManager.getInstance(pieces.app).getWorkInfosForUniqueWork(EVICTION).get();
        assertEquals(1, kept.size());
        WorkSpec spec = pieces.spec(kept.get(0));
        assertEquals(TimeUnit.HOURS.toMillis(12), spec.intervalDuration);
        assertTrue(spec.constraints.requiresDeviceIdle());
        // Forcing replaces the existing work. The new work has a different id and carries
        // bypassIntervalCheck set to true.
        pieces.entityCache.scheduleEviction(true);
        List<WorkInfo> forced = WorkManager.getInstance(pieces.app).getWorkInfosForUniqueWork(EVICTION).get();
        assertEquals(1, forced.size());
        assertFalse(forced.get(0).getId().equals(kept.get(0).getId()));
        assertTrue(pieces.spec(forced.get(0)).input.getBoolean("bypassIntervalCheck", false));

        UUID old = new UUID(0, 1), fresh = new UUID(0, 2);
        long now = System.currentTimeMillis();
        // The old row was last accessed two days ago and the fresh one now. A run without bypass
        // evicts only the old row.
        call("insert", "entity", JavaOnlyArray.of(row(old, "idle", now - TimeUnit.DAYS.toMillis(2)), row(fresh, "idle", now)));
        assertEquals(ListenableWorker.Result.success(), evict(false));
        assertEquals(List.of(fresh.toString()), keptIds());

        // at start: files of an idle entity's finished uploads, and files no row knows, are removed
        ImageFile uploaded = pieces.fileManager.createImageFromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new JSONArray());
        pieces.fileCache.insertPendingImage(fresh.toString(), "task", uploaded);
        // Unlocking marks the upload as finished, which is the case the start cleanup may delete
        // once the entity is idle.
        pieces.fileCache.unlockPendingImages(fresh.toString(), "task");
        File cached = new File(pieces.app.getFilesDir(), "cache/" + uploaded.getOriginal().getName());
        ImageFile orphan = pieces.fileManager.createImageFromBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                new JSONArray());
        assertTrue(cached.exists() && orphan.getOriginal().exists());
        pieces.entityCache.cleanupFiles();
        // The assertions below rely on this empty task finishing only after the work that
        // cleanupFiles queued on the same executor.
        pieces.executor.submit(() -> null).get();
        assertFalse(cached.exists());
        assertFalse(orphan.getOriginal().exists());
        // Both the cached copy and its row are gone, so the original's URI no longer resolves.
        assertEquals(null, pieces.fileCache.resolveFileUri(Uri.fromFile(uploaded.getOriginal()).toString()));
    }

    /** The worker runs once per interval unless forced; a referenced entity lives as long as its referrer. */
    @Test
    public void evictionIntervalCheckAndReferences() throws Exception {
        long expired = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2);
        UUID first = new UUID(0, 1), referenced = new UUID(0, 2), referrer = new UUID(0, 3), alone = new UUID(0, 4);
        call("insert", "entity", JavaOnlyArray.of(row(first, "idle", expired)));
        // This first run evicts first and records when it ran.
        evict(false);
        call("insert", "entity", JavaOnlyArray.of(row(referenced, "idle", expired), row(referrer, "busy", expired, referenced),
                row(alone, "idle", expired)));
        // This second run falls inside the interval, so it evicts nothing even though all three
        // new rows are expired.
        evict(false);
        assertEquals(List.of(referenced.toString(), referrer.toString(), alone.toString()), keptIds());
        // The forced run evicts only alone. The busy referrer stays, and it keeps referenced alive
        // with it.
        evict(true);
        assertEquals(List.of(referenced.toString(), referrer.toString()), keptIds());
    }

    @Test
    public void versionOneDatabaseGainsLastAccessTime() throws Exception {
        // Builds a version-1 file by hand: the tables come from the table classes, one tag row is
        // inserted positionally, and the version is set to 1 so that opening it through
        // DatabaseHelper runs the upgrade.
        SQLiteDatabase v1 = pieces.app.openOrCreateDatabase("v1.db", 0, null);
        EntityCacheTable.createTable(v1);
        FileCacheTable.createTable(v1);
        v1.execSQL("INSERT INTO entity_cache VALUES (?, 'entity', 1, NULL, 'idle', 300, '{}', '{}')",
                new Object[] {new UUID(0, 1).toString()});
        v1.setVersion(1);
        v1.close();

        // A separate cache is opened on v1.db, so its helper upgrades that file instead of the
        // shared test database.
        EntityCache cache = new EntityCache(pieces.app, new DatabaseHelper(pieces.app, "v1.db"), pieces.fileCache,
                pieces.configurator, pieces.executor);
        cache.insertEntries("entity", new JSONArray().put(new org.json.JSONObject()
                .put("id", new UUID(0, 2).toString()).put("status", "idle").put("content", "{}").put("metadata", "{}")
                .put("last_access_time", 5)));
        List<EntityRowTuple> rows = cache.dump();
        assertEquals(2, rows.size());
        for (EntityRowTuple row : rows) {
            // The row inserted afterwards keeps its given time of 5. The migrated row must end up
            // later than 5, whereas its old value of 300 would fail this check.
            assertTrue(row.getId().equals(new UUID(0, 2)) ? row.getLastAccessTime() == 5 : row.getLastAccessTime() > 5);
        }
    }
}
