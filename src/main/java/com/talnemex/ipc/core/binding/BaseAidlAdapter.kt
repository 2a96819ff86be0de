/*
 * Adapts a BaseAidl service to suspending connect and disconnect calls. Each call waits for the
 * matching listener and ends with a timeout cancellation once its time limit passes.
 */
package com.talnemex.ipc.core.binding

import com.talnemex.ipc.core.BaseAidl

import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import timber.log.Timber

/**
 * timeout defaults to 5000 ms and bounds connect only.
 */
internal class BaseAidlAdapter<T : BaseAidl>(
    override val service: T,
    private val timeout: Long = TimeUnit.SECONDS.toMillis(5)
) : IpcServiceAdapter<T> {

    override fun isConnected(): Boolean = service.isConnected()

    override suspend fun connect(): Unit = withTimeout(timeout) {
        suspendCancellableCoroutine<Unit> { continuation ->
            service.setOnConnectListener {
                continuation.resume(Unit)
            }
            service.launch()
            // On timeout or caller cancellation the service is destroyed, so a connection that
            // arrives late does not linger.
            continuation.invokeOnCancellation {
                Timber.d(it, "invokeOnCancellation")
                service.destroy()
            }
        }
    }

    override suspend fun disconnect(): Unit = withTimeout(TimeUnit.SECONDS.toMillis(5)) {
        suspendCancellableCoroutine<Unit> { continuation ->
            service.setOnDisconnectedListener {
                continuation.resume(Unit)
            }
            service.destroy()
        }
    }
}
