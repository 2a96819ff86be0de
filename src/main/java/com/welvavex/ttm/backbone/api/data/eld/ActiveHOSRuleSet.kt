/*
 * Wraps one user's active HOS rule set as a publishable update, and its companion turns retrieved
 * JSON back into these objects. Publishing writes the user id paired with a JSON string holding
 * the id, name and regulation. The companion's convert reads that same layout and returns a map
 * keyed by user id.
 */
package com.welvavex.ttm.backbone.api.data.eld

import com.welvavex.ttm.backbone.api.Backbone
import com.welvavex.ttm.backbone.api.Publisher
import org.json.JSONObject

data class ActiveHOSRuleSet(
    val userId: String,
    val ruleSetId: Int,
    val ruleSet: String,
    val regulation: String,
) : Publisher.Update {
    override val key: String = Companion.key

    /**
     * Each value is JSON serialized to text rather than a nested object, so convert has to parse
     * each entry a second time.
     */
    override val values: List<Pair<String, String>> =
        listOf(
            Pair(
                userId, JSONObject()
                    .put(RULESET_ID_KEY, ruleSetId)
                    .put(REGULATION_KEY, regulation)
                    .put(RULESET_KEY, ruleSet)
                    .toString()
            )
        )

    companion object : Backbone.Retriever<Map<String, ActiveHOSRuleSet>>("user/eld/active_hos_ruleset") {
        override fun convert(json: String): Map<String, ActiveHOSRuleSet> {
            val data = JSONObject(json)
            return data.keys()
                .asSequence()
                .associateWith {
                    // Each entry is read with getString and then parsed again, because it is
                    // stored as text. A missing field makes getInt or getString throw.
                    val nestedJson = JSONObject(data.getString(it))
                    val rulesetId = nestedJson.getInt(RULESET_ID_KEY)
                    val rulesetName = nestedJson.getString(RULESET_KEY)
                    val regulation = nestedJson.getString(REGULATION_KEY)
                    ActiveHOSRuleSet(it, rulesetId, rulesetName, regulation)
                }
        }
        const val RULESET_ID_KEY = "rulesetId"
        const val RULESET_KEY = "ruleset"
        const val REGULATION_KEY = "regulation"
    }
}
