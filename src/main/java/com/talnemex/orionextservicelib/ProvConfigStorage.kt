/*
 * Persists provisioning data in a private SharedPreferences file: a provisioning timestamp and a
 * set of authorized entries, each a pair of names stored as one slash-joined string.
 */
package com.talnemex.orionextservicelib

import android.content.Context
import android.content.SharedPreferences

private const val DEFAULT_PREFS_NAME = "orion_ext_svc_lib_preferences"
private const val PROVISIONING_TIME_KEY = "provisioning_time"
private const val AUTH_SET_KEY = "auth_set"

class ProvConfigStorage(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(DEFAULT_PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        // Returned by updateDate when no time has been stored yet.
        const val NOT_UPDATED = 0L
    }

    var updateDate: Long
        get() {
            return prefs.getLong(PROVISIONING_TIME_KEY, NOT_UPDATED)
        }
        set(value) {
            prefs.edit().putLong(PROVISIONING_TIME_KEY, value).apply()
        }

    var authCustomOrionSvcEntries: List<Pair<String, String>>?
        get() {
            return prefs.getStringSet(AUTH_SET_KEY, null)?.map {
                // Example: "a/b" becomes Pair("a", "b"); a string with more slashes keeps only its
                // first two parts.
                val names = it.split("/")
                Pair(names[0], names[1])
            }
        }
        set(value) {
            // Set order is not kept and duplicate pairs collapse; writing null removes the key.
            prefs.edit().putStringSet(
                AUTH_SET_KEY,
                value?.map { "${it.first}/${it.second}" }?.toSet()
            ).apply()
        }
}
