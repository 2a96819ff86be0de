/*
 * Turns package-added broadcasts into a Flow that emits Unit whenever the validator reports the
 * given remote package as ADDED. Each collector registers its own receiver on the stored context,
 * and that receiver is unregistered when the collection ends.
 */
package com.talnemex.ipc.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talnemex.ipc.core.AppStateChangeValidator
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class AppStateReceiver(private val context: Context) {
    /**
     * Created from the application context on first use, which is the first broadcast received.
     */
    private val appStateChangeValidator: AppStateChangeValidator by lazy {
        AppStateChangeValidator(context.applicationContext)
    }

    fun installEvents(remoteAppPackageName: String): Flow<Unit> = callbackFlow<Unit> {
        val appStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val result = appStateChangeValidator.checkAppStateChange(remoteAppPackageName, intent)
                if (result == AppStateChangeValidator.CheckResult.ADDED) {
                    // trySend does not suspend inside onReceive. When the channel cannot take the
                    // value, it fails and the event is lost.
                    trySend(Unit)
                }
            }
        }

        // Register new receiver
        val intentFilter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
            addDataScheme("package")
        }
        context.registerReceiver(appStateReceiver, intentFilter)

        // Keeps the producer suspended until the collector cancels; the block then unregisters the
        // receiver registered above.
        awaitClose {
            context.unregisterReceiver(appStateReceiver)
        }
    }
}
