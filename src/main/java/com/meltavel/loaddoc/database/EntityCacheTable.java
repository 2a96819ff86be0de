/*
 * Holds the name, column names and schema of the entity cache SQLite table, along with an enum of
 * policy codes. The class cannot be instantiated. createTable needs a writable database, and
 * because it uses IF NOT EXISTS, repeated calls leave an existing table untouched.
 */
package com.meltavel.loaddoc.database;

import android.database.sqlite.SQLiteDatabase;

public final class EntityCacheTable {

    public static final String TABLE_NAME = "entity_cache";

    public static final String KEY_ID = "id";
    public static final String KEY_TAG = "tag";
    public static final String KEY_TIME = "time";
    public static final String KEY_MAX_AGE = "maxAge";
    public static final String KEY_STATUS = "status";
    public static final String KEY_POLICY = "policy";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_METADATA = "metadata";

    public static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String KEY_LAST_ACCESS_TIME = "lastAccessTime";

    private EntityCacheTable() {

    }

    public static void createTable(SQLiteDatabase db) {
        // Rows are keyed by id. maxAge is the only nullable column, and content and metadata are
        // stored as blobs.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + KEY_ID + " TEXT PRIMARY KEY,"
                + KEY_TAG + " TEXT NOT NULL,"
                + KEY_TIME + " INTEGER NOT NULL,"
                + KEY_MAX_AGE + " INTEGER,"
                + KEY_STATUS + " TEXT NOT NULL,"
                + KEY_POLICY + " INTEGER NOT NULL,"
                + KEY_CONTENT + " BLOB NOT NULL,"
                + KEY_METADATA + " BLOB NOT NULL)";
        db.execSQL(sql);
    }

    /**
     * getValue returns a fixed int code spaced by 100, which does not depend on declaration order,
     * unlike ordinal().
     */
    public enum EntityCachePolicy {
        DO_NOT_DELETE(100),
        USER_MANAGED(200),
        SYSTEM_MANAGED(300);

        private final int value;

        EntityCachePolicy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
