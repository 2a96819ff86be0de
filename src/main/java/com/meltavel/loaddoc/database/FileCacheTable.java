/*
 * Defines the file cache SQLite table: its name, column names, creation SQL, and two enums of int
 * codes for file status and retention policy. Each row is keyed by file URI and links a cache path
 * to a file id, an entity id and a task id. The class has only static members, and createTable can
 * be repeated without effect thanks to IF NOT EXISTS.
 */
package com.meltavel.loaddoc.database;

import android.database.sqlite.SQLiteDatabase;

public final class FileCacheTable {

    public static final String TABLE_NAME = "file_cache";

    public static final String KEY_FILE_URI = "fileUri";
    public static final String KEY_CACHE_PATH = "cachePath";
    public static final String KEY_FILE_ID = "fileId";
    public static final String KEY_ENTITY_ID = "entityId";
    public static final String KEY_TASK_ID = "taskId";
    public static final String KEY_TIME = "time";
    public static final String KEY_MAX_AGE = "maxAge";
    public static final String KEY_TYPE = "type";
    public static final String KEY_SIZE = "size";
    public static final String KEY_STATUS = "status";
    public static final String KEY_POLICY = "policy";

    private FileCacheTable() {

    }

    public static void createTable(SQLiteDatabase db) {
        // maxAge is the only nullable column. time, maxAge, size and policy are integers, and the
        // rest are text.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_FILE_URI + " TEXT PRIMARY KEY,"
                + KEY_CACHE_PATH + " TEXT NOT NULL,"
                + KEY_FILE_ID + " TEXT NOT NULL,"
                + KEY_ENTITY_ID + " TEXT NOT NULL,"
                + KEY_TASK_ID + " TEXT NOT NULL,"
                + KEY_TIME + " INTEGER NOT NULL,"
                + KEY_MAX_AGE + " INTEGER,"
                + KEY_TYPE + " TEXT NOT NULL,"
                + KEY_SIZE + " INTEGER NOT NULL,"
                + KEY_STATUS + " TEXT NOT NULL,"
                + KEY_POLICY + " INTEGER NOT NULL)";
        db.execSQL(sql);
    }

    /**
     * Status codes run from 100 to 400 in steps of 100, in the order pending, processing, cached,
     * deleted. getValue returns the code, which does not depend on the enum ordinal.
     */
    public enum FileCacheStatus {
        PENDING(100),
        PROCESSING(200),
        CACHED(300),
        DELETED(400);

        private final int value;

        FileCacheStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum FileCachePolicy {
        DO_NOT_DELETE(100),
        USER_MANAGED(200),
        SYSTEM_MANAGED(300);

        private final int value;

        FileCachePolicy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
