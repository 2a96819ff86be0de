package com.welvavex.ttm.backbone.api.data.eld

import com.welvavex.ttm.backbone.api.Backbone
import org.json.JSONTokener

/**
 * The id of the user currently signed in, stored as a JSON string. The per-user values of the
 * other eld keys are keyed by it.
 */
object CurrentUser : Backbone.Retriever<String>("user/eld/current_user") {
    override fun convert(json: String): String = JSONTokener(json).nextValue() as String
}
