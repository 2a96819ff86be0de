/*
 * Opens the app's SQLite database at schema version 2. On first open it creates the entity and
 * file cache tables, and it hands further creation steps and upgrades to DatabaseMigrator. query
 * selects all columns and streams each mapped row into a caller-supplied consumer, logging
 * failures during iteration instead of throwing them.
 */
package com.meltavel.loaddoc.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.meltavel.loaddoc.analytics.Log
import com.meltavel.loaddoc.database.migration.DatabaseMigrator
import java.util.function.Consumer
import javax.inject.Singleton

@Singleton
class DatabaseHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        EntityCacheTable.createTable(db)
        FileCacheTable.createTable(db)

        // Runs after the base tables exist, so the migrator can rely on them at the current
        // version.
        DatabaseMigrator.handleCreate(db, DB_VERSION)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        DatabaseMigrator.handleUpgrade(db, oldVersion, newVersion)
    }

    /**
     * Rows for which rowMapper returns null are skipped. Rows come in orderBy order.
     */
    fun <T> query(tableName: String, selection: String?, selectionArgs: Array<String>?, orderBy: String?, accumulator: Consumer<T>, rowMapper: (Cursor) -> T?) {
        val db = readableDatabase
        // The query runs outside the try, so errors opening the database or running the query
        // reach the caller.
        val result = db.query(tableName, null, selection, selectionArgs, null, null, orderBy)
        try {
            result.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        rowMapper(cursor)?.let { t -> accumulator.accept(t) }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            // Rows accepted before a failure stay in the accumulator, which may leave a partial
            // result.
            Log.error(e)
        }
    }

    interface Accumulator<T> {
        fun add(t: T)
    }

    companion object {
        /**
         * Raising this value makes existing databases run onUpgrade with the old and new versions.
         */
        private const val DB_VERSION = 2
    }
}
