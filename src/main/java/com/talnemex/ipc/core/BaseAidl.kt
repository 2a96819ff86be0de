/*
 * Wraps one Api of a remote service behind a lazily built IIpcApiServices connection that
 * subclasses use to call remote methods. launch builds the services object through the subclass's
 * builder, registers a single forwarding listener for connect, reconnect and disconnect events,
 * and connects. destroy tears that object down so a later launch starts fresh. Every call path
 * checks that services exists and reports being connected before invoking; otherwise it yields a
 * NoServiceException failure instead of calling out. Synchronous, callback and suspend calls all
 * delegate to CoreIpcApiServicesImpl with this wrapper's api.
 */
package com.talnemex.ipc.core

import android.content.Context
import android.os.Handler
import com.talnemex.ipc.core.listener.OnConnectListener
import com.talnemex.ipc.core.listener.OnDisconnectedListener
import com.talnemex.ipc.core.listener.OnReconnectListener
import com.talnemex.ipc.core.listener.PendingCallback
import kotlin.ReplaceWith

abstract class BaseAidl(
    protected val context: Context,
    protected val api: Api,
    protected val loggerTag: String
) {

    /**
     * Null before launch and after destroy. launch sets it before connecting, so it stays non-null
     * even if connect returns false.
     */
    protected var services: IIpcApiServices? = null
        private set

    /**
     * The forwarding object built in launch reads these fields on each event, so setting or
     * clearing a listener after launch still takes effect.
     */
    private var onConnectListener: OnConnectListener? = null
    private var onReconnectListener: OnReconnectListener? = null
    private var onDisconnectedListener: OnDisconnectedListener? = null

    /**
     * Subclass hook that is notified before the external listener for each event; null means it
     * receives nothing.
     */
    protected abstract val connectionListener: IConnectionListener?

    protected abstract fun createEmptyBuilder(): IIpcApiServicesBuilder<*>

    fun setOnConnectListener(onConnectListener: OnConnectListener?) {
        this.onConnectListener = onConnectListener
    }

    fun setOnReconnectListener(onReconnectListener: OnReconnectListener?) {
        this.onReconnectListener = onReconnectListener
    }

    fun setOnDisconnectedListener(onDisconnectedListener: OnDisconnectedListener?) {
        this.onDisconnectedListener = onDisconnectedListener
    }

    /**
     * Returns false before launch and after destroy.
     */
    fun shouldReconnectOnRemoteAppPackageInstall() = services?.shouldReconnectOnRemoteAppPackageInstall() ?: false

    @Suppress("unused")
    open fun launch() = launch(false)

    /**
     * Returns true without connecting again if services already exist, even when the flag differs
     * from the first launch; otherwise returns what connect reports.
     */
    open fun launch(shouldReconnectOnRemoteAppPackageInstall: Boolean): Boolean {
        if (services != null) return true

        // Forwards connection events to the subclass listener first, then to the externally set listener
        val connectListener = object : IConnectionListener {

            override fun onConnect() {
                connectionListener?.onConnect()
                onConnectListener?.onConnect()
            }

            override fun onDisconnected(api: Api) {
                connectionListener?.onDisconnected(api)
                onDisconnectedListener?.onDisconnected(api)
            }

            override fun onReconnect() {
                connectionListener?.onReconnect()
                onReconnectListener?.onReconnect()
            }
        }

        // Builds a services instance bound to this wrapper's single api, with the same forwarding
        // object registered for all three event kinds.
        services = createEmptyBuilder()
            .addApi(api)
            .addOnConnectListener(connectListener)
            .addOnReconnectListener(connectListener)
            .addOnDisconnectedListener(connectListener)
            .build()

        return services!!.connect(shouldReconnectOnRemoteAppPackageInstall)
    }

    /**
     * Clearing services after destroying it lets a later launch build and connect a new instance
     * instead of returning true early.
     */
    open fun destroy() {
        services?.destroy()
        services = null
    }

    fun isConnected() = services?.isConnected() ?: false

    fun getApiVersion() = api.version

    /**
     * Asks the remote side only when connected; otherwise fails with NoServiceException without
     * contacting the service.
     */
    fun getRemoteServiceAPIVersion(): IpcResult<Int> = services?.takeIf { it.isConnected() }
        ?.getRemoteServiceVersion(api)
        ?: IpcResult.Failure(StatusException.NoServiceException)

    @Deprecated(
        message = "This method is offered for backwards compatibility",
        replaceWith = ReplaceWith("invokeMethod<T>(signature, params)")
    )
    /**
     * Same call as invokeMethod, converted to the older Result type, so a failure becomes
     * Result(null, status) and convertFailure prints its stack trace.
     */
    protected fun <T> invokeMethodDeprecated(signature: MethodSignature, params: Array<Any>? = null): Result<T> {
        return invokeMethod<T>(signature, params).convert()
    }

    /**
     * Requires the instance from createEmptyBuilder to be a CoreIpcApiServicesImpl, since the cast
     * throws otherwise; when not connected it returns a NoServiceException failure.
     */
    protected fun <T> invokeMethod(signature: MethodSignature, params: Array<Any>? = null): IpcResult<T> =
        services?.takeIf { it.isConnected() }
            ?.let { (it as CoreIpcApiServicesImpl).invokeMethod<T>(api, signature, params) }
            ?: IpcResult.Failure(StatusException.NoServiceException)

    @Deprecated(
        message = "This method is offered for backwards compatibility",
        replaceWith = ReplaceWith(
            expression = "protected suspend fun <T> invokeSuspendMethod(\n        signature: MethodSignature,\n        params: Array<Any>? = null\n    ): IpcResult<T>"
        )
    )
    /**
     * Each deprecated overload forwards to the private invokeAsyncMethod, filling missing
     * arguments with a null handler, null params and no serial executor.
     */
    protected fun <T> invokeAsyncMethod(
        signature: MethodSignature,
        oldCallback: PendingCallback<T>?
    ) {
        invokeAsyncMethod(null, signature, null, false, oldCallback)
    }

    @Deprecated(
        message = "This method is offered for backwards compatibility",
        replaceWith = ReplaceWith(
            expression = "protected suspend fun <T> invokeSuspendMethod(\n        signature: MethodSignature,\n        params: Array<Any>? = null\n    ): IpcResult<T>"
        )
    )
    protected fun <T> invokeAsyncMethod(
        signature: MethodSignature,
        params: Array<Any>?,
        oldCallback: PendingCallback<T>?
    ) {
        invokeAsyncMethod(null, signature, params, false, oldCallback)
    }

    @Deprecated(
        message = "This method is offered for backwards compatibility",
        replaceWith = ReplaceWith(
            expression = "protected suspend fun <T> invokeSuspendMethod(\n        signature: MethodSignature,\n        params: Array<Any>? = null\n    ): IpcResult<T>"
        )
    )
    protected fun <T> invokeAsyncMethod(
        signature: MethodSignature,
        params: Array<Any>?,
        useSerialExecutor: Boolean,
        oldCallback: PendingCallback<T>?
    ) {
        invokeAsyncMethod(null, signature, params, useSerialExecutor, oldCallback)
    }

    @Deprecated(
        message = "This method is offered for backwards compatibility",
        replaceWith = ReplaceWith(
            expression = "protected suspend fun <T> invokeSuspendMethod(\n        signature: MethodSignature,\n        params: Array<Any>? = null\n    ): IpcResult<T>"
        )
    )
    protected fun <T> invokeAsyncMethod(
        handler: Handler?,
        signature: MethodSignature,
        oldCallback: PendingCallback<T>?
    ) {
        invokeAsyncMethod(handler, signature, null, false, oldCallback)
    }

    @Deprecated(
        message = "This method is offered for backwards compatibility",
        replaceWith = ReplaceWith(
            expression = "protected suspend fun <T> invokeSuspendMethod(\n        signature: MethodSignature,\n        params: Array<Any>? = null\n    ): IpcResult<T>"
        )
    )
    protected fun <T> invokeAsyncMethod(
        handler: Handler?,
        signature: MethodSignature,
        params: Array<Any>?,
        oldCallback: PendingCallback<T>?
    ) {
        invokeAsyncMethod(handler, signature, params, false, oldCallback)
    }

    /**
     * When not connected, the callback runs at once on the calling thread with a converted
     * NoServiceException result, ignoring any handler; with a null callback nothing happens.
     */
    private fun <T> invokeAsyncMethod(
        handler: Handler? = null,
        signature: MethodSignature,
        params: Array<Any>? = null,
        useSerialExecutor: Boolean = false,
        oldCallback: PendingCallback<T>? = null
    ) {
        services?.takeIf { it.isConnected() }
            ?.let {
                (it as CoreIpcApiServicesImpl).invokeAsyncMethod(
                    handler = handler,
                    api = api,
                    signature = signature,
                    params = params,
                    useSerialExecutor = useSerialExecutor,
                    oldCallback = oldCallback
                )
            } ?: oldCallback?.onDataReceived(IpcResult.Failure<T>(StatusException.NoServiceException).convert())
    }

    /**
     * Suspending counterpart of invokeMethod, with the same connection check and
     * NoServiceException fallback.
     */
    protected suspend fun <T> invokeSuspendMethod(
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T> =
        services?.takeIf { it.isConnected() }
            ?.let { (it as CoreIpcApiServicesImpl).invokeSuspendMethod<T>(api, signature, params) }
            ?: IpcResult.Failure(StatusException.NoServiceException)

    /**
     * Combines the three event interfaces so one object can be registered for connect, reconnect
     * and disconnect events.
     */
    interface IConnectionListener : OnConnectListener, OnReconnectListener, OnDisconnectedListener
}
