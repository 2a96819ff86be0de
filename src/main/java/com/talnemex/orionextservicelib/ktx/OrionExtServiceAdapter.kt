/*
 * Turns the callback-based OrionExtServiceMgr into suspending connect and disconnect calls. Each
 * call stores a one-shot callback, starts the manager operation with the shared listener, and
 * suspends until the listener fires. If the timeout elapses first, withTimeout throws
 * TimeoutCancellationException. The listener clears each callback after running it, so each
 * callback runs at most once.
 */
package com.talnemex.orionextservicelib.ktx

import com.talnemex.ipc.core.binding.IpcServiceAdapter
import com.talnemex.orionextservicelib.OrionExtServiceMgr
import com.talnemex.orionextservicelib.SvcConnListener

import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import timber.log.Timber

/**
 * [IpcServiceAdapter] adapter for [OrionExtServiceMgr].
 * @param service the wrapped service manager
 * @param timeout in milliseconds. The default is [TimeUnit.SECONDS.toMillis(30)][TimeUnit.SECONDS]
 */
class OrionExtServiceAdapter(
    override val service: OrionExtServiceMgr,
    private val timeout: Long = TimeUnit.SECONDS.toMillis(30)
) : IpcServiceAdapter<OrionExtServiceMgr> {

    override suspend fun connect() {
        withTimeout(timeout) {
            // The callback is stored before service.connect, so an onConnected fired during that
            // call still resumes this continuation.
            suspendCancellableCoroutine<Unit> { continuation ->
                onConnectedListener = {
                    continuation.resume(Unit)
                }
                service.connect(listener)

                // Cancellation, including the timeout from withTimeout, disposes the service.
                continuation.invokeOnCancellation {
                    service.dispose()
                }
            }
        }
    }

    override suspend fun disconnect() {
        withTimeout(timeout) {
            suspendCancellableCoroutine<Unit> { continuation ->
                onDisconnectedListener = {
                    continuation.resume(Unit)
                }
                service.disconnect(listener)
                // The service is disposed right after the disconnect request, while the call still
                // waits for onDisconnected.
                service.dispose()
            }
        }
    }

    override fun isConnected(): Boolean {
        return service.isConnected()
    }

    /**
     * One listener object serves both connect and disconnect and forwards events to whichever
     * callback is currently stored.
     */
    private val listener = object : SvcConnListener {
        override fun onConnecting() {
        }

        override fun onConnected() {
            onConnectedListener?.invoke()
            onConnectedListener = null
        }

        override fun onDisconnected(reason: Exception?) {
            Timber.e(reason)
            onDisconnectedListener?.invoke()
            onDisconnectedListener = null
        }
    }

    /**
     * Each callback is null unless a connect or disconnect call is waiting on it.
     */
    private var onConnectedListener: (() -> Unit)? = null
    private var onDisconnectedListener: (() -> Unit)? = null
}
