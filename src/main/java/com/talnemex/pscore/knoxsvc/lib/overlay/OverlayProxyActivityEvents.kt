/*
 * Carries the "settings screen closed" signal from OverlayProxyActivity to listeners in the same
 * process through LocalBroadcastManager. A listener registers a receiver and calls parseIntent in
 * its onReceive to map the action to an Events value. It must unregister with the same receiver
 * instance.
 */
package com.talnemex.pscore.knoxsvc.lib.overlay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object OverlayProxyActivityEvents {

    private const val ACTION_OVERLAY_ACTIVITY_CLOSED_EVENT: String = "com.talnemex.pscore.knoxsvc.lib.ACTION_OVERLAY_ACTIVITY_CLOSED_EVENT"

    fun sendOverlayActivityFinishedEvent(context: Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_OVERLAY_ACTIVITY_CLOSED_EVENT))
    }

    fun register(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver,
            IntentFilter(ACTION_OVERLAY_ACTIVITY_CLOSED_EVENT))
    }

    fun unregister(context: Context, receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    /**
     * A null intent or any other action gives null.
     */
    fun parseIntent(intent: Intent?): Events? =
        when(intent?.action) {
            ACTION_OVERLAY_ACTIVITY_CLOSED_EVENT -> Events.OverlayActivityClosed
            else -> null
        }

    enum class Events {
        OverlayActivityClosed
    }
}
