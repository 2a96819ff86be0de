/*
 * Watches for the system broadcast sent when system dialogs close and turns its "reason" extra
 * into a SystemEvent for the callback. registerListener and unregisterListener share one flag, so
 * repeated calls of either do nothing and unregistering never touches a receiver that is not
 * registered.
 */
package com.talnemex.pscore.knoxsvc.lib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log

private const val TAG = "SystemEventsListener"

class SystemEventsListener(
    private val context: Context,
    private val callback: (SystemEvent) -> Unit
) {
    enum class SystemEvent {
        RecentApps,
        Home
    }

    /**
     * Set only after registerReceiver returns and cleared only after unregisterReceiver returns.
     */
    private var isHomeClickListenerRegistered = false

    private val systemEventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
                val reason = intent.getStringExtra("reason")
                Log.d(TAG, "System event detected: $reason")
                // Any other reason, including a missing extra, maps to null, so no callback is
                // made.
                parseEvent(reason)?.let { callback(it) }
            }
        }
    }

    fun registerListener() {
        if (isHomeClickListenerRegistered) return
        context.registerReceiver(systemEventsReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        isHomeClickListenerRegistered = true
    }

    fun unregisterListener() {
        if (!isHomeClickListenerRegistered) return
        context.unregisterReceiver(systemEventsReceiver)
        isHomeClickListenerRegistered = false
    }

    private fun parseEvent(reason: String?): SystemEvent? =
        when (reason) {
            "recentapps" -> SystemEvent.RecentApps
            "homekey" -> SystemEvent.Home
            else -> null
        }
}
