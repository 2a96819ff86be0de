/*
 * Gson model for tire data, where the "gps" key fills engineLocation; every field is nullable, so
 * keys missing from the JSON stay null.
 */
package com.talnemex.pscoresdk.data.tire

import com.google.gson.annotations.SerializedName
import com.talnemex.pscoresdk.data.engine.EngineLocation

data class TpmsData(
    @SerializedName("entities") val entities: Entities?,
    @SerializedName("gps") val engineLocation: EngineLocation?,
    @SerializedName("timestamp") val timestamp: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("tires") var tires: ArrayList<Tire>?,
)
