package com.welvavex.ttm.backbone.api.data.user

import com.welvavex.ttm.backbone.api.Backbone
import org.json.JSONObject

data class UserName(
    val userId: String,
    val firstName: String,
    val lastName: String,
) {
    /**
     * The value maps each user id to a JSON object, or JSON text of one, holding firstName and
     * lastName; a missing field throws JSONException.
     */
    companion object : Backbone.Retriever<Map<String, UserName>>("user/name") {
        const val FIRST_NAME_KEY = "firstName"
        const val LAST_NAME_KEY = "lastName"

        override fun convert(json: String): Map<String, UserName> {
            val data = JSONObject(json)
            return data.keys()
                .asSequence()
                .associateWith {
                    val nestedJson = JSONObject(data.getString(it))
                    UserName(it, nestedJson.getString(FIRST_NAME_KEY), nestedJson.getString(LAST_NAME_KEY))
                }
        }
    }
}
