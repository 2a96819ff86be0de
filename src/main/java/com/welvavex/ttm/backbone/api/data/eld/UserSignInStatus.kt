package com.welvavex.ttm.backbone.api.data.eld

import com.welvavex.ttm.backbone.api.Backbone
import org.json.JSONObject

/**
 * Whether a user is signed in to the ELD. The value maps each user id to a constant name, as
 * UserSignInStatusUpdate publishes it.
 */
enum class UserSignInStatus {
    SIGNED_IN,
    SIGNED_OUT;

    companion object : Backbone.Retriever<Map<String, UserSignInStatus>>("user/eld/sign_in_status") {
        override fun convert(json: String): Map<String, UserSignInStatus> {
            val data = JSONObject(json)
            return data.keys().asSequence().associateWith { valueOf(data.getString(it)) }
        }
    }
}
