/*
 * Holds one Span together with the start, end and flags used to apply it to text.
 */
package com.talnemex.pscoresdk.data.overlay.span

import com.google.gson.annotations.SerializedName

data class SpanParams<T : Span>(
    @SerializedName("span") val span: T,
    @SerializedName("start") val start: Int,
    @SerializedName("end") val end: Int,
    @SerializedName("flags") val flags: Int
)
