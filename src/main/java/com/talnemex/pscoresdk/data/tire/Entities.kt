/*
 * Holds the asset, cvd and trailer Entity references that Gson reads from JSON, and any of them
 * may be null.
 */
package com.talnemex.pscoresdk.data.tire

import com.google.gson.annotations.SerializedName

data class Entities(
    @SerializedName("asset")
    val asset: Entity?,
    @SerializedName("cvd")
    val cvd: Entity?,
    @SerializedName("trailer")
    val trailer: Entity?
)
