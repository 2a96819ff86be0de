/*
 * Fetches the Play install referrer and stores the invite code and the full referrer string under
 * "referrer" preferences. connect() does nothing once any key is stored, and a lost service
 * connection triggers connect() again. On an OK setup both values are saved, the pending callback
 * shared with InstallModule runs, and the connection is closed. The callback lives in the
 * companion object, so every instance and the module share one slot.
 */
package com.meltavel.loaddoc.referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.meltavel.loaddoc.analytics.Log
import java.util.regex.Pattern

class InstallReferrerConnection (private val ctx: Context) : InstallReferrerStateListener {

  private var referrerClient: InstallReferrerClient

  init {
    referrerClient = InstallReferrerClient.newBuilder(ctx).build()
  }

  override fun onInstallReferrerSetupFinished(responseCode: Int) {
    when (responseCode) {
      InstallReferrerClient.InstallReferrerResponse.OK -> {
        saveReferralCode()
        saveReferrerUrl()
        // apply() updates the in-memory preferences at once, so the callback's reread sees the
        // values just saved.
        receiveCallback()
        referrerClient.endConnection()
      }
      InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
        // API not available on the current Play Store app
      }
      InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
        // Connection couldn't be established
      }
    }
  }

  override fun onInstallReferrerServiceDisconnected() {
    connect()
  }

  fun connect() {
    // Any stored key counts, including one written through InstallModule.setReferrerValue.
    if (isPopulated()) return
    try {
      referrerClient.startConnection(this)
    } catch (e: SecurityException) {
    }
  }

  fun disconnect() {
    if (!referrerClient.isReady) return
    referrerClient.endConnection()
  }

  private fun isPopulated(): Boolean {
    val settings = ctx.getSharedPreferences("referrer", Context.MODE_PRIVATE)
    return settings.all.isNotEmpty()
  }

  private fun saveReferralCode() {
    try {
      val response = referrerClient.installReferrer
      val referrerUrl = response.installReferrer
      // A parsing failure is caught here, and saveReferrerUrl still runs because it has its own
      // try block.
      setSharedPrefValue("inviteCode", getInviteCodeFromQuery(referrerUrl))
    } catch (e: Exception) {
      Log.error(e, "Failed processing install referrer")
    }
  }

  private fun saveReferrerUrl() {
    try {
      val response = referrerClient.installReferrer
      setSharedPrefValue("url", response.installReferrer)
    } catch (e: Exception) {
      Log.error(e, "Failed processing install referrer")
    }
  }

  private fun setSharedPrefValue(key: String, value: String) {
    try {
      val editor = ctx.getSharedPreferences("referrer", Context.MODE_PRIVATE).edit()
      editor.putString(key, value)
      editor.apply()
    } catch (e: Exception) {
      Log.error(e, "Unable to set $key,$value to shared context")
    }
  }

  private fun getInviteCodeFromQuery(query: String): String {
    // Splits on "=" or "&", raw or percent-encoded; e.g. "utm_source%3Dabc%26utm_medium%3Dx" gives
    // ["utm_source", "abc", "utm_medium", "x"], and "abc" is returned.
    val pattern: Pattern = Pattern.compile("%3D|=|%26|&")
    val split = query.split(pattern)

    // The code is accepted only when utm_source is the first key, and the thrown exception is
    // logged by saveReferralCode.
    if (split[0] != "utm_source") {
      throw IllegalArgumentException(query)
    }
    return split[1]
  }

  companion object {
    /**
     * Volatile makes a callback set on one thread visible to the listener reading it on another.
     */
    @Volatile
    private var receiveCallback: () -> Unit = {}
    fun setCallback(callback: () -> Unit) {
      receiveCallback = callback
    }
  }
}
