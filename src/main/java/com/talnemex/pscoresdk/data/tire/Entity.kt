/*
 * Gson model of one referenced entity's external_id, id and serial strings; a key missing from the
 * JSON leaves its field null.
 */
package com.talnemex.pscoresdk.data.tire

import com.google.gson.annotations.SerializedName

data class Entity(
    @SerializedName("external_id")
    val externalId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("serial")
    val serial: String?
)
