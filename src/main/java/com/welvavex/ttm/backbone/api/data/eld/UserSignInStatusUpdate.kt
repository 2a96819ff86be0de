/*
 * Publishes one user's sign-in status as a single pair of the user id and the enum constant's
 * name, under UserSignInStatus's key.
 */
package com.welvavex.ttm.backbone.api.data.eld

import com.welvavex.ttm.backbone.api.Publisher

class UserSignInStatusUpdate internal constructor(
    private val userId: String,
    private val status: UserSignInStatus,
) : Publisher.Update {
    override val key: String = UserSignInStatus.key

    override val values: List<Pair<String, String>> = listOf(userId to status.name)
}
