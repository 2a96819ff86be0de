/*
 * Gson model of an event whose "tpms_data" key nests a TpmsData; its timestamp is a Long, not a
 * String.
 */
package com.talnemex.pscoresdk.data.tire

import com.google.gson.annotations.SerializedName

data class TpmsMonitorEvent(
    @SerializedName("event") val event: String?,
    @SerializedName("timestamp") val timestamp: Long?,
    @SerializedName("topic") val topic: String?,
    @SerializedName("tpms_data") val tpmsData: TpmsData?,
)
