/*
 * Exposes install referrer values to React Native as the "PlayInstall" module. It reads the
 * "inviteCode" and "url" keys from the "referrer" preferences that InstallReferrerConnection
 * fills. When a key is still empty, it parks a callback on that connection that repeats the lookup
 * once the referrer is saved. Only one callback is kept at a time, so a newer request replaces an
 * older one.
 */
package com.meltavel.loaddoc.referrer

import android.content.Context
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class InstallModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "PlayInstall"
    }

    @ReactMethod
    fun getInviteCode(callback: Callback) {
        getReferrerValue("inviteCode", callback)
    }

    @ReactMethod
    fun getReferrerUrl(callback: Callback) {
        getReferrerValue("url", callback)
    }

    @ReactMethod
    fun getReferrerValue(key: String, callback: Callback) {
        // drop any pending callback
        InstallReferrerConnection.setCallback {}

        // The value must be read fresh on each call because the connection may have written it
        // since.
        val invite = getSharedPrefValue(key)
        if (invite != null) {
            callback.invoke(invite)
        } else {
            // no value stored yet, so retry once the referrer has been received
            InstallReferrerConnection.setCallback {
                // The retry reads the preferences again, and if the key is still absent it
                // registers itself once more.
                getReferrerValue(key, callback)
            }
        }
    }

    @ReactMethod
    fun setReferrerValue(key: String, value: String) {
        // Any key written here makes InstallReferrerConnection treat the store as populated, which
        // stops later connects.
        val editor = reactApplicationContext.getSharedPreferences(REFERRER, Context.MODE_PRIVATE).edit()
        editor.putString(key, value)
        editor.apply()
    }

    @ReactMethod
    fun clear() {
        // Clearing every key lets the next connect() fetch the referrer again.
        reactApplicationContext.getSharedPreferences(REFERRER, Context.MODE_PRIVATE).edit().clear().apply()
    }

    private fun getSharedPrefValue(key: String): String? {
        return reactApplicationContext.getSharedPreferences(REFERRER, Context.MODE_PRIVATE).getString(key, null)
    }

    companion object {
        val REFERRER: String = "referrer"
    }
}
