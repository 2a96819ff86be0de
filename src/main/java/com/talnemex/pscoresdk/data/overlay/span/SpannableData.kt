package com.talnemex.pscoresdk.data.overlay.span

import com.google.gson.annotations.SerializedName

/**
 * Represents text span. In fact it's just a holder for [spans].
 * With this class [spans] could be easily parsed with Gson.
 */
data class SpannableData(
    @SerializedName("spans") val spans: List<RawSpan>? = emptyList()
) {
    /**
     * Contain serialized span and its name.
     */
    data class RawSpan(
        // The [SerializedName] value field should not be changed in order to avoid breaking changes
        @SerializedName("span_name") val spanName: String,
        @SerializedName("json") val json: String
    )
}
