package com.talnemex.pscoresdk.data.overlay.span

import com.google.gson.annotations.SerializedName

/**
 * Element that represents span which can be applied to span-able types such as text.
 */
sealed class Span {
    /**
     * Sets the absolute size of the parent TextView, ignoring the user's selected font size.
     *
     * Related implementation: [android.text.style.AbsoluteSizeSpan]
     */
    data class AbsoluteSizeSpan constructor(
        @SerializedName("version") val version: Int = 1,
        @SerializedName("size") val size: Int? = null,
        @SerializedName("dip") val dip: Boolean? = null
    ) : Span() {
        /**
         * The version field defaults to this same value, 1, as a literal, so changing this
         * constant does not change that default.
         */
        companion object {
            const val VERSION = 1
        }
    }

    /**
     * A span that implement a bullet-point line.
     *
     * Related implementation: [android.text.style.BulletSpan]
     */
    data class BulletSpan(
        @SerializedName("version") val version: Int = 1,
        @SerializedName("gap_width") val gapWidth: Int? = null,
        @SerializedName("color") val color: Int? = null
    ) : Span() {
        /**
         * The version field defaults to this same value, 1, as a literal, so changing this
         * constant does not change that default.
         */
        companion object {
            const val VERSION = 1
        }
    }
}
