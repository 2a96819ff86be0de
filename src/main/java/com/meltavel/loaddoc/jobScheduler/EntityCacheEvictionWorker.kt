/*
 * Runs a periodic cleanup of the entity cache, skipping the run unless the eviction interval has
 * passed since the last recorded run or the input data sets the bypass flag. It dumps every cached
 * row and builds an id-to-last-access-time map and a graph from the row contents. EntityGraphCache
 * picks the ids to evict from that map and graph, and those entries are deleted. The run time is
 * then stored in private SharedPreferences, and a performance trace records the eviction count.
 * Every path returns success.
 */
package com.meltavel.loaddoc.jobScheduler

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.meltavel.loaddoc.analytics.Log
import com.meltavel.loaddoc.configurator.Configurator
import com.meltavel.loaddoc.file.EntityCache
import com.meltavel.loaddoc.file.EntityGraph
import com.meltavel.loaddoc.file.EntityGraphCache
import com.meltavel.loaddoc.utils.TrueTimeUtils
import com.google.firebase.perf.FirebasePerformance

import java.util.UUID

class EntityCacheEvictionWorker(
        context: Context,
        workerParameters: WorkerParameters,
        private val entityCache: EntityCache,
        private val configurator: Configurator,
) : Worker(context, workerParameters) {

  private val traceName = "eviction_worker"
  private val evictionCountAttrName = "eviction_count"
  private val sharedPreferences = context.getSharedPreferences(ENTITY_CACHE_SETTINGS, Context.MODE_PRIVATE)

  override fun doWork(): Result {
    val config = configurator.getEntityCacheConfig()

    val now: Long = TrueTimeUtils.now().time
    // With no stored time the last run reads as 0, so the first run happens once now is past the
    // interval; e.g. last run 1,000,000 plus interval 3,600,000 gives 4,600,000, and a now of
    // 2,000,000 returns early.
    val shouldRunOn = getLastEvictionTimeMs() + config.evictionIntervalMs
    val bypassIntervalCheck = inputData.getBoolean(BYPASS_INTERVAL_CHECK, false)

    if (now < shouldRunOn && !bypassIntervalCheck) {
      return Result.success()
    }

    val trace = FirebasePerformance.getInstance().newTrace(traceName)
    trace.start()

    Log.info("[EntityCacheEvictionWorker.doWork] starting work...")

    try {
      val entityRows = entityCache.dump()

      // If two rows share an id, the later row's access time overwrites the earlier one.
      val metaById: MutableMap<UUID, Long> =
              entityRows.fold(HashMap(entityRows.size)) { acc: MutableMap<UUID, Long>, row: EntityRowTuple ->
                val (id, _, _, lastAccessTime) = row
                acc[id] = lastAccessTime
                acc
              }

      // Only row contents feed the graph; access times reach the eviction choice solely through
      // metaById.
      val entities = entityRows.map { row -> row.content }
      val cache = EntityGraphCache(config)
      val graph = EntityGraph(entities).underlyingGraph()

      // Ids are turned into strings because deleteEntries is called with that form.
      val evictions = cache.getEvictions(now, metaById, graph).map { id -> id.toString() }
      trace.putAttribute(evictionCountAttrName, evictions.size.toString())

      if (evictions.isEmpty()) {
        Log.info("[EntityCacheEvictionWorker.doWork] found no evictable entities")
      } else {
        Log.info("[EntityCacheEvictionWorker.doWork] deleting %s entities...", evictions.size)
        entityCache.deleteEntries(evictions)
      }
    } catch (e: Exception) {
      Log.error(e)
    }

    // This is stored even after a caught exception, so a failed run still waits a full interval
    // unless bypassed.
    setLastEvictionTimeMs(TrueTimeUtils.now().time)
    trace.stop()

    Log.info("[EntityCacheEvictionWorker.doWork] done")
    return Result.success()
  }

  private fun getLastEvictionTimeMs(): Long {
    return sharedPreferences.getLong(KEY_LAST_EVICTION_TIME_MS, 0)
  }

  private fun setLastEvictionTimeMs(time: Long) {
    sharedPreferences
            .edit()
            .putLong(KEY_LAST_EVICTION_TIME_MS, time)
            .apply()
  }

  companion object {
    const val BYPASS_INTERVAL_CHECK = "bypassIntervalCheck"
    private const val ENTITY_CACHE_SETTINGS = "vector_entity_cache_data"
    private const val KEY_LAST_EVICTION_TIME_MS = "lastEvictionTimeMs"
  }
}
