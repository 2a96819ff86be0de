/*
 * One schema step: the version it reaches and how to apply it.
 */
package com.meltavel.loaddoc.database.migration

import android.database.sqlite.SQLiteDatabase

interface Migration {
  val version: Int
  fun migrate(db: SQLiteDatabase)
}
