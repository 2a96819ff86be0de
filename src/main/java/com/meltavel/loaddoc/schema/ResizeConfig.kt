/*
 * Resize target, default 1080 by 1920, with mode NONE.
 */
package com.meltavel.loaddoc.schema

import com.google.gson.annotations.SerializedName

data class ResizeConfig(
    var targetWidth: Int = 1080,
    var targetHeight: Int = 1920,
    var mode: Mode = Mode.NONE
) {
    /**
     * Gson maps each to a lowercase name, e.g. "cropped".
     */
    enum class Mode {
        @SerializedName("none")
        NONE,
        @SerializedName("cropped")
        CROPPED,
        @SerializedName("original")
        ORIGINAL
    }
}
