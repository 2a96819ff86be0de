/*
 * Holds one dumped cache row; the eviction worker uses its id, content and last access time.
 */
package com.meltavel.loaddoc.jobScheduler

import java.util.UUID

data class EntityRowTuple(
    val id: UUID,
    val content: String,
    val status: String,
    val lastAccessTime: Long
)
