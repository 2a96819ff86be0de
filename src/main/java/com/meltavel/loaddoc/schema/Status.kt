/*
 * Status report with message and progress; its one type serializes as "image_capture".
 */
package com.meltavel.loaddoc.schema

import com.google.gson.annotations.SerializedName

data class Status(var type: StatusType?, var message: String, var progress: Int? = 0) {
    enum class StatusType {
        @SerializedName("image_capture")
        IMAGE_CAPTURE
    }
}
