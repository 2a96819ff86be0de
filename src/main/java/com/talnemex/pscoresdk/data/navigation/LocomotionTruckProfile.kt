/*
 * Gson-mapped truck profile with snake_case JSON keys. hazmatTypes defaults to empty when omitted
 * in Kotlin constructors.
 */
package com.talnemex.pscoresdk.data.navigation

import com.google.gson.annotations.SerializedName

data class LocomotionTruckProfile(
  @SerializedName("profile_name")
  val profileName: String,
  @SerializedName("vehicle_type")
  val vehicleType: String?,
  @SerializedName("hazmat_types")
  val hazmatTypes: List<HazmatType> = listOf(),
)
