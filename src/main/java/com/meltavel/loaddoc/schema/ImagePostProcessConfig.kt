/*
 * Image post-processing options; every field may be null, and the upload choice starts as the
 * original image.
 */
package com.meltavel.loaddoc.schema

import com.google.gson.annotations.SerializedName

data class ImagePostProcessConfig(

    var uploadImage: UploadImage? = UploadImage.ORIGINAL,

    var resizeConfig: ResizeConfig? = null,

    var compressionConfig: CompressionConfig? = null

) {
    enum class UploadImage {
        /**
         * Gson reads and writes these constants as the lowercase names given here.
         */
        @SerializedName("original")
        ORIGINAL,
        @SerializedName("cropped")
        CROPPED
    }
}
