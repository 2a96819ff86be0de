/*
 * Kinds of vision check; Gson maps each constant to and from the JSON name given in its
 * SerializedName annotation.
 */
package com.meltavel.loaddoc.schema

import com.google.gson.annotations.SerializedName

enum class VisionType {
    @SerializedName("none") NONE,
    @SerializedName("page") PAGE,
    @SerializedName("blurriness") BLURRINESS,
    @SerializedName("ocr") OCR,
    @SerializedName("barcode") BARCODE,
    @SerializedName("trailerNumber") TRAILER_NUMBER
}
