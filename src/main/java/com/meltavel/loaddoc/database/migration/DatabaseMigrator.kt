/*
 * Runs each listed schema migration whose version lies above the old version and at most the new
 * one, in list order.
 */
package com.meltavel.loaddoc.database.migration

import android.database.sqlite.SQLiteDatabase
import com.google.common.base.Preconditions

class DatabaseMigrator {
  companion object {
    private val migrations = listOf(
      V2__Add_entity_cache_last_access_time(),
    )

    fun handleCreate(db: SQLiteDatabase, version: Int) {
      if (db.version == 0) {
        handleUpgrade(db, 0, version)
      }
    }

    fun handleUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
      migrations
        .filter { it.version in (oldVersion + 1)..newVersion }
        .forEach {
          // A failing step becomes an IllegalStateException naming the target version, and later
          // steps are not run.
          runCatching { it.migrate(db) }
            .onFailure { e ->
              Preconditions.checkState(false, "Failed to migrate to %s: %s", it.version, e.message)
            }
        }
    }
  }
}
