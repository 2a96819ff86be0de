package com.welvavex.ttm.backbone.api.data.eld

import com.welvavex.ttm.backbone.api.Backbone
import org.json.JSONObject

data class UserEldThirdPartyId(
    val userId: String,
    val thirdPartyId: String?,
) {
    /**
     * The value maps each user id to that user's third-party id; a JSON null gives a null id.
     */
    companion object : Backbone.Retriever<Map<String, UserEldThirdPartyId>>("user/eld/third_party_id") {
        override fun convert(json: String): Map<String, UserEldThirdPartyId> {
            val data = JSONObject(json)
            return data.keys()
                .asSequence()
                .associateWith { UserEldThirdPartyId(it, if (data.isNull(it)) null else data.getString(it)) }
        }
    }
}
