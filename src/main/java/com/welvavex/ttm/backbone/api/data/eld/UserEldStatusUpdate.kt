/*
 * Publishes one user's ELD status as a single pair of the user id and the enum constant's name,
 * under UserEldStatus's key.
 */
package com.welvavex.ttm.backbone.api.data.eld

import com.welvavex.ttm.backbone.api.Publisher

class UserEldStatusUpdate internal constructor(
    private val userId: String,
    private val status: UserEldStatus,
) : Publisher.Update {
    override val key: String = UserEldStatus.key

    override val values: List<Pair<String, String>> = listOf(userId to status.name)
}
