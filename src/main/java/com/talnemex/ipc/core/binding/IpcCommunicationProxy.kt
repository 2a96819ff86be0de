/*
 * Connects an IpcServiceAdapter on demand and ties its teardown to a LifecycleOwner.
 * withConnection switches to the proxy's dispatcher, connects the adapter under a mutex if needed,
 * and then hands the adapter to the block. On ON_DESTROY a separate observer disconnects the
 * adapter if it is connected. It closes the dispatcher only when the default factory created it,
 * which the companion's shared set records.
 */
package com.talnemex.ipc.core.binding

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * Keeps a connection to an IPC service for the lifetime of a [LifecycleOwner]
 * and disconnects it when the owner is destroyed.
 */
class IpcCommunicationProxy<T> @JvmOverloads constructor(
    private val ipcServiceAdapter: IpcServiceAdapter<T>,
    lifecycleOwner: LifecycleOwner,
    private val singleThreadContext: CoroutineDispatcher = newOwnedThreadContext()
) {

    init {
        // Removing the dispatcher from the shared set claims it for this proxy alone; a
        // caller-supplied dispatcher is not in the set, so ownedContext is null and that
        // dispatcher is never closed here.
        val ownedContext = (singleThreadContext as? ExecutorCoroutineDispatcher)?.takeIf { ownedContexts.remove(it) }
        lifecycleOwner.lifecycle.addObserver(LifecycleObserverImpl(ipcServiceAdapter, ownedContext))
    }

    /**
     * Holds only the adapter and the owned dispatcher, so the lifecycle keeps no reference to the proxy.
     */
    private class LifecycleObserverImpl(
        private val ipcServiceAdapter: IpcServiceAdapter<*>,
        private val ownedContext: ExecutorCoroutineDispatcher?
    ) : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            // disconnect suspends, so it runs in a new coroutine on the main dispatcher, which
            // starts at once if the caller is already on the main thread.
            CoroutineScope(Dispatchers.Main.immediate).launch {
                try {
                    if (ipcServiceAdapter.isConnected()) {
                        ipcServiceAdapter.disconnect()
                    }
                } finally {
                    // Closing in finally releases the owned thread even when disconnect throws.
                    ownedContext?.close()
                }
            }
        }
    }

    private val mutex = Mutex()

    suspend fun connect(): IpcServiceAdapter<T> {
        if (ipcServiceAdapter.isConnected()) {
            return ipcServiceAdapter
        }
        // The state is checked again under the lock, so concurrent callers that missed the fast
        // path trigger only one connect.
        mutex.withLock {
            if (!ipcServiceAdapter.isConnected()) {
                ipcServiceAdapter.connect()
            }
        }
        return ipcServiceAdapter
    }

    suspend fun <P> withConnection(block: suspend (IpcServiceAdapter<T>) -> P): P = coroutineScope {
        withContext(singleThreadContext) {
            return@withContext block(connect())
        }
    }

    private companion object {
        private val ownedContexts: MutableSet<ExecutorCoroutineDispatcher> =
            Collections.synchronizedSet(HashSet<ExecutorCoroutineDispatcher>())

        fun newOwnedThreadContext(): ExecutorCoroutineDispatcher =
            newSingleThreadContext("IpcCommunicationProxyThread").also { ownedContexts.add(it) }
    }
}
