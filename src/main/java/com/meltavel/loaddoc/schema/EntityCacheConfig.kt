/*
 * Configures entity cache expiry and periodic eviction in milliseconds, plus a flag for running
 * upon backgrounding; initDefaults repairs non-positive values in place.
 */
package com.meltavel.loaddoc.schema

import kotlin.jvm.JvmStatic

data class EntityCacheConfig(
  var expirationTimeMs: Long = DEFAULT_EXPIRATION_TIME_MS,
  var evictionIntervalMs: Long = DEFAULT_EVICTION_INTERVAL_MS,
  var runUponBackgrounding: Boolean = false) {

  /**
   * Any value at or below zero is replaced, e.g. an expirationTimeMs of 0 becomes 86400000.
   */
  fun initDefaults() {
    if (expirationTimeMs <= 0L) {
      expirationTimeMs = DEFAULT_EXPIRATION_TIME_MS
    }
    if (evictionIntervalMs <= 0L) {
      evictionIntervalMs = DEFAULT_EVICTION_INTERVAL_MS
    }
  }

  companion object {
    const val DEFAULT_EXPIRATION_TIME_MS = 86400000L
    const val DEFAULT_EVICTION_INTERVAL_MS = 43200000L

    @JvmStatic
    fun create(): EntityCacheConfig {
      return EntityCacheConfig()
    }
  }
}
