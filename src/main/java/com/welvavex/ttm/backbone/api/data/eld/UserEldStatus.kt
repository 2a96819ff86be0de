package com.welvavex.ttm.backbone.api.data.eld

import com.welvavex.ttm.backbone.api.Backbone
import org.json.JSONObject

/**
 * A user's ELD duty status. The value maps each user id to a constant name, as
 * UserEldStatusUpdate publishes it.
 */
enum class UserEldStatus {
    OFF_DUTY,
    SLEEPER_BERTH,
    DRIVING,
    ON_DUTY;

    companion object : Backbone.Retriever<Map<String, UserEldStatus>>("user/eld/status") {
        override fun convert(json: String): Map<String, UserEldStatus> {
            val data = JSONObject(json)
            return data.keys().asSequence().associateWith { valueOf(data.getString(it)) }
        }
    }
}
