/*
 * Wraps a callback-style call as a suspending one that waits for the continuation to be resumed.
 */
@file:JvmName("IpcCommunicationProxyKt")

package com.talnemex.ipc.core.binding

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * The timeout is in milliseconds and defaults to five seconds; when it runs out, withTimeout
 * throws TimeoutCancellationException.
 */
suspend inline fun <T> suspendCoroutineWithTimeout(
        timeout: Long = TimeUnit.SECONDS.toMillis(5),
        crossinline block: (CancellableContinuation<T>) -> Unit
) = withTimeout(timeout) {
    suspendCancellableCoroutine(block)
}
