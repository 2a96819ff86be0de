/*
 * Carries named events on one app-private broadcast action: the companion puts an event string in
 * an intent and passes it to BroadcastHelper, and the inner Receiver reads that string back and
 * hands it to the callback stored by register. The synchronized register and unregister share the
 * callback and isRegistered, so events reach a caller only between those two calls.
 */
package com.talnemex.pscoresdk.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.talnemex.ipc.core.BroadcastHelper

/**
 * Sends and receives PS core activation events.
 */
class PsCoreActivationBroadcast {
  private var callback: ((String) -> Unit)? = null
  private var isRegistered = false

  inner class Receiver : BroadcastReceiver() {
    override fun onReceive(
      context: Context,
      intent: Intent?,
    ) {
      if (intent == null) return
      // Intents without a string extra under EVENT are dropped, so the callback only ever sees a
      // non-null event name.
      val event = parseEvent(intent) ?: return
      callback?.invoke(event)
    }
  }

  private val receiver = Receiver()

  @Synchronized
  fun register(
    context: Context,
    callback: (String) -> Unit,
  ) {
    // A repeated register call leaves the first callback in place and avoids registering the same
    // receiver twice.
    if (isRegistered) {
      return
    }

    this.callback = callback

    val filter = IntentFilter(ACTION_PS_CORE_ACTIVATION)

    // From Android 13 the receiver is marked not exported, so other apps cannot deliver this
    // action to it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      context.registerReceiver(receiver, filter)
    }
    isRegistered = true
  }

  @Synchronized
  fun unregister(context: Context) {
    // The callback is cleared before the isRegistered check, so even an unregister call without a
    // matching register stops later deliveries.
    this.callback = null

    if (!isRegistered) {
      return
    }

    context.unregisterReceiver(receiver)
    isRegistered = false
  }

  companion object {
    private const val ACTION_PS_CORE_ACTIVATION = "com.talnemex.pscoresdk.broadcast.ps_core_activation"
    private const val EVENT = "event"

    const val EVENT_OVERLAY_PERMISSION_GRANTED = "overlay_permission_granted"

    /**
     * Sends a broadcast indicating the overlay permission has been granted.
     */
    @JvmStatic
    fun sendPermissionsGrantedBroadcast(context: Context) {
      val intent =
        Intent(ACTION_PS_CORE_ACTIVATION)
          .putExtra(EVENT, EVENT_OVERLAY_PERMISSION_GRANTED)

      BroadcastHelper.broadcastIntent(context, intent)
    }

    private fun parseEvent(intent: Intent?): String? = intent?.getStringExtra(EVENT)
  }
}
