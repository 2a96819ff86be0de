/*
 * Converts a LocomotionTruckProfile to and from JSON with Gson, creating a new Gson instance on
 * every call.
 */
package com.talnemex.pscoresdk.util

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.talnemex.pscoresdk.data.navigation.LocomotionTruckProfile

import kotlin.jvm.JvmStatic

object TruckProfileUtils {

    /**
     * JvmStatic lets Java callers invoke these as plain static methods on TruckProfileUtils.
     */
    @JvmStatic
    fun convertTruckProfileToJson(truckProfile: LocomotionTruckProfile): String {
        return Gson().toJson(truckProfile)
    }

    @JvmStatic
    fun convertJsonToTruckProfile(truckProfileJson: String): LocomotionTruckProfile? {
        // Malformed JSON yields null instead of throwing; any other exception type from Gson still
        // reaches the caller.
        return try {
            Gson().fromJson(
                truckProfileJson,
                object : TypeToken<LocomotionTruckProfile>() {}.type
            )
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
