/*
 * Binds to a service intent with automatic creation and turns the platform's connection events
 * into calls on OnConnectionCallback, telling a first connection apart from a reconnection. bind
 * and unbind set shouldBind, which decides whether a dead binding leads to rebinding. isReconnect
 * is shared by the anonymous connection and reconnect, and it picks which callback the next
 * onServiceConnected uses.
 */
package com.talnemex.ipc.core

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import timber.log.Timber

internal class ServiceConnectionHandler(
    private var context: Context,
    private var serviceIntent: Intent,
    private val api: Api,
    private var connectionCallback: OnConnectionCallback,
) {

    private val apiName = api.name
    private var serviceConnection: ServiceConnection? = null
    private var isReconnect = false
    private var shouldBind = false

    fun bind(): Boolean {
        Timber.d("Service $apiName bind")
        shouldBind = true
        val connection = object : ServiceConnection {
            private var wasDeadBindingNotified = false

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                Timber.d("Service $apiName ${if (isReconnect) " reconnected" else " connected"}")
                if (isReconnect) {
                    connectionCallback.onReconnected(service, api)
                } else {
                    connectionCallback.onConnected(service, api)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                Timber.d("Service $apiName disconnected.")
                // A disconnect leaves the binding in place, so the system's next
                // onServiceConnected for this binding is reported as onReconnected.
                isReconnect = true
            }

            override fun onBindingDied(name: ComponentName?) {
                Timber.d("Service $apiName binding died. Should bind = $shouldBind")
                wasDeadBindingNotified = true
                isReconnect = false
                // Once unbind has cleared shouldBind, a dead binding is only recorded; otherwise
                // the client hears that the service is lost and a fresh binding is made.
                if (!shouldBind) return
                connectionCallback.onDisconnected(api)
                reconnect()
            }

            override fun onNullBinding(name: ComponentName?) {
                // Skipped once the binding has died on this connection object, so onDisconnected
                // is not reported twice for the same binding.
                if (!wasDeadBindingNotified) {
                    Timber.d("Service $apiName null binding.")
                    connectionCallback.onDisconnected(api)
                }
            }
        }
        val success = context.bindService(
            serviceIntent,
            connection,
            Context.BIND_AUTO_CREATE,
        )
        serviceConnection = connection
        return success
    }

    fun unbind() {
        Timber.d("Service $apiName unbind")
        shouldBind = false
        serviceConnection?.let {
            context.unbindService(it)
        }
    }

    private fun reconnect() {
        serviceConnection?.let {
            // Set after onBindingDied cleared it, so the connection made by the following bind
            // reports onReconnected.
            isReconnect = true
            context.unbindService(it)
            serviceConnection = null
            bind()
        }
    }

    interface OnConnectionCallback {
        fun onConnected(binder: IBinder, api: Api)
        fun onDisconnected(api: Api)
        fun onReconnected(binder: IBinder, api: Api)
    }

}
