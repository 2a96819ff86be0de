/*
 * Adds a nullable integer lastAccessTime column to the entity_cache table as the step to schema
 * version 2.
 */
package com.meltavel.loaddoc.database.migration

import android.database.sqlite.SQLiteDatabase

class V2__Add_entity_cache_last_access_time : Migration {
  override val version = 2

  override fun migrate(db: SQLiteDatabase) {
    db.execSQL("""
      ALTER TABLE entity_cache
        ADD COLUMN lastAccessTime INTEGER
    """.trimIndent())
  }
}
