package com.meltavel.loaddoc.file

import com.meltavel.loaddoc.schema.EntityCacheConfig
import com.google.common.base.Preconditions
import com.google.common.graph.Graph
import com.google.common.graph.Graphs
import java.util.HashSet
import java.util.UUID
import kotlin.math.max

class EntityGraphCache(
  private val configuration: EntityCacheConfig,
) {
  /**
   * Entities are considered to have been accessed at the same time as any
   * entity that depends on them, so an entity's access time is raised to the
   * latest access time of the entities that reference it.
   */
  @Throws(NullPointerException::class)
  fun getEvictions(
    referenceTimeMs: Long,
    accessTimes: MutableMap<UUID, Long>,
    graph: Graph<UUID>,
  ): Set<UUID> {
    val evictions = HashSet<UUID>()
    // Reversed edges lead from an entity to those that reference it, directly or transitively.
    val transpose = Graphs.transpose(graph)

    graph.nodes().forEach {
      // A missing entry fails with IllegalStateException, not NullPointerException.
      Preconditions.checkState(
        accessTimes[it] != null,
        "accessTimes must include all nodes in the graph - missing an entry for %s",
        it,
      )
    }

    graph.nodes().forEach {
      val neighborNodes = Graphs.reachableNodes(transpose, it)
      val lastAccessTime = neighborNodes.fold(accessTimes[it]!!) { acc, neighbor ->
        max(acc, accessTimes[neighbor]!!)
      }
      // Updates the caller's map in place. Each value becomes the maximum over the node's whole
      // reachable set.
      accessTimes[it] = lastAccessTime
    }

    graph.nodes().forEach {
      val last = accessTimes[it]!!
      // A reference time at or before the last access never evicts. With last = 5000, expiration =
      // 1000 and reference = 6000, the entity is evicted.
      if (referenceTimeMs > last && referenceTimeMs - last >= configuration.expirationTimeMs) {
        evictions += it
      }
    }

    return evictions
  }
}
