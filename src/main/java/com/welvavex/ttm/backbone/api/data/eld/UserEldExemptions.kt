/*
 * Publishes and retrieves each user's list of ELD exemptions. An update stores the list as a JSON
 * array string under the user id. Convert turns an object of such strings back into one
 * UserEldExemptions for each key.
 */
package com.welvavex.ttm.backbone.api.data.eld

import com.welvavex.ttm.backbone.api.Backbone
import com.welvavex.ttm.backbone.api.Publisher
import org.json.JSONArray
import org.json.JSONObject

data class UserEldExemptions(
    val userId: String,
    val list: List<String>,
) : Publisher.Update {
    override val key: String = Companion.key

    override val values: List<Pair<String, String>> = listOf(userId to JSONArray(list).toString())

    companion object : Backbone.Retriever<Map<String, UserEldExemptions>>("user/eld/exemptions") {
        override fun convert(json: String): Map<String, UserEldExemptions> =
            JSONObject(json).run {
                keys().asSequence().associateWith { UserEldExemptions(it, optStringList(it)) }
            }

        // Reads the value stored under the key as a JSON array of strings; missing values give an empty list.
        private fun JSONObject.optStringList(key: String): List<String> =
            optString(key, null)?.let {
                // The stored value is an array encoded as text, so it is parsed again; for
                // example, "[\"a\",\"b\"]" gives a two-item list, "a" and "b".
                JSONArray(it).run { List(length()) { index -> getString(index) } }
            } ?: emptyList()
    }
}
