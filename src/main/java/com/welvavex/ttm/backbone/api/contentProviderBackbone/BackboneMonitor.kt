/*
 * Listens for ACTION_PACKAGE_ADDED on the application context and calls onInstalled whenever a
 * package is added and the Backbone provider's authority then resolves. Each register call adds
 * one more receiver.
 */
package com.welvavex.ttm.backbone.api.contentProviderBackbone

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.welvavex.ttm.backbone.api.internal.JSON_URI

/**
 * Calls back when a package is installed and the Backbone content provider can be resolved
 * afterwards.
 */
object BackboneMonitor {
    fun register(context: Context, onInstalled: () -> Unit) {
        // Package broadcasts carry a package: data URI, so the filter must name that scheme or it
        // matches none of them.
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply { addDataScheme("package") }
        context.applicationContext.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (context.packageManager.resolveContentProvider(JSON_URI.authority!!, 0) != null) {
                    onInstalled()
                }
            }
        }, filter)
    }
}
