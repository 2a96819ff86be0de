package com.talnemex.ipc.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException

import androidx.core.content.ContextCompat

import com.talnemex.ipc.core.listener.OnConnectListener
import com.talnemex.ipc.core.listener.OnDisconnectedListener
import com.talnemex.ipc.core.listener.OnReconnectListener
import com.talnemex.ipc.core.listener.PendingCallback
import com.talnemex.ipc.util.AppStateReceiver
import com.talnemex.ipc.util.MethodRetriever

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import timber.log.Timber

/**
 * The main class allows you to establish connection between IPC services. Should be instantiated in
 * the client app.
 * Use [getRemoteServiceVersion] to get the API level of the remote services.
 *
 * @property remoteAppPackageName Package name of an app containing IPC services.
 */
abstract class CoreIpcApiServicesImpl
/**
 * @property context Application context.
 * @property apiSet Set of APIs provided for binding by the IPC services application.
 * @property connectListener Callback notifying that all services from the [apiSet] bound successfully.
 * @property disconnectedListener Callback notifying that one of the services disconnected
 * @property reconnectListener Callback notifying that one of the connection was restored
 * @property appStateReceiver This receiver is needed for internal usage. You can pass mocked
 *           implementation for testing.
 * @property ioDispatcher Dispatcher to run callbacks and suspendable functions.
 */
@JvmOverloads constructor(
    /**
     * Application context.
     */
    private val context: Context,
    /**
     * Set of APIs provided for binding by the IPC services application.
     */
    private val apiSet: MutableSet<Api>,
    /**
     * Callback notifying that all services from [apiSet] bound successfully.
     * Not immutable can be changed later.
     */
    private var connectListener: OnConnectListener?,
    /**
     * Callback notifying that one of the service was reconnected after disconnection
     */
    private val reconnectListener: OnReconnectListener? = null,
    /**
    * Callback notifying that one of the services disconnected
    * Not immutable can be changed later.
    */
    private var disconnectedListener: OnDisconnectedListener? = null,

    private val appStateReceiver: AppStateReceiver = AppStateReceiver(context),

    ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : IIpcApiServices {

    private var isDestroyed = false
    private var shouldReconnectOnRemoteAppPackageInstall = false
    protected abstract val remoteAppPackageName: String
    protected abstract val serviceStrategyMap: Map<Api, IIpcApiServiceStrategy>

    /**
     * Map holding connections. Each connection is associated with a specific API type.
     * The connection and its API are provided by [ServiceConnectionHandler].
     * It is filled during [createConnections].
     */
    private val connectionsMap = mutableMapOf<Api, ServiceConnectionHandler>()

    /**
     * Map holding services. Each element is accessible by an API type.
     * It is filled during [ServiceConnectionHandler.OnConnectionCallback.onConnected].
     */
    private val servicesMap: MutableMap<Api, Any> = ConcurrentHashMap()

    /**
     * Callback that [ServiceConnectionHandler] calls when a service connects, reconnects or disconnects.
     * It gets services and puts them in the [servicesMap].
     */
    private val serviceConnectionCallback =
        object :
            ServiceConnectionHandler.OnConnectionCallback {
            /**
             * Callback invoked when a service connection to a server is successfully established.
             * It retrieves the appropriate service strategy and maps the IBinder to a service instance.
             * The service instance is then stored in the servicesMap, and the Api type is added to the apiSet.
             *
             * @param binder The IBinder representing the connection to the server.
             * @param api The Api type for which the connection is established.
             */
            override
            fun onConnected(
                binder: IBinder,
                api: Api
            ) {
                val strategy = lookupServiceStrategy(api)
                val service = strategy.getService(context, binder)
                servicesMap[api] = service
                // apiSet is the caller's own set and is changed in place: entries are added here
                // and removed in bindToServices.
                apiSet.add(api)
                checkIfAllServicesBound()
            }

            override
            fun onReconnected(
                binder: IBinder,
                api: Api
            ) {
                val strategy = lookupServiceStrategy(api)
                val service = strategy.getService(context, binder)
                servicesMap[api] = service
                apiSet.add(api)
                checkIfAllServicesBoundAfterReconnect()
            }

            override fun onDisconnected(api: Api) {
                // The API stays in apiSet, so until it reconnects, calls fail with ApiNotAllowed
                // and isConnected returns false.
                servicesMap.remove(api)
                disconnectedListener?.onDisconnected(api)
            }
        }

    // This stays null until the first connect(true).
    private var appMonitorJob: Job? = null
    private val supervisorJob: CompletableJob = SupervisorJob()
    // The SupervisorJob keeps one failing call or monitor from cancelling the others.
    private val scope = CoroutineScope(ioDispatcher + supervisorJob)
    private val mutex = Mutex()

    private fun lookupServiceStrategy(api: Api) =
        serviceStrategies[api]
            ?: throw IllegalArgumentException("${api.name} this type isn't supported. Ensure this API is added to service strategy map.")

    private val broadcastsMap = mutableMapOf<String, BroadcastReceiver>()
    private val serviceStrategies = mutableMapOf<Api, IIpcApiServiceStrategy>()
    // serviceStrategyMap is read once, while this base class is still being constructed, so an
    // override must return its map without depending on state that a subclass sets up later. Later
    // changes to that map are not seen, because lookups only use this copy.
    init {
        serviceStrategies.putAll(serviceStrategyMap)
    }

    /**
     * This method connects [apiSet] services to the client.
     * Method returns false if the remote app is not installed or none of the services from [apiSet]
     * could be bound, and [connectListener] will not be called.
     *
     * Important!!! It does not mean that all services exist if apiSet has more than one item.
     * Only those services which are found will be available for usage in future calls.
     */
    override
    fun connect() = connect(false)

    override
    fun connect(shouldReconnectOnRemoteAppPackageInstall: Boolean): Boolean {
        // This throws IllegalStateException. isDestroyed is never reset, so a destroyed instance
        // cannot be reused.
        check(!isDestroyed) { "IpcApiServices has been destroyed you can't use this instance, create new one" }
        // The flag is overwritten on every connect, so the latest call decides whether installs
        // trigger a reconnect.
        this.shouldReconnectOnRemoteAppPackageInstall = shouldReconnectOnRemoteAppPackageInstall

        // The install monitor is started at most once per instance. A later connect(false) only
        // clears the flag, and onPackageInstalled then ignores install events.
        if (shouldReconnectOnRemoteAppPackageInstall && appMonitorJob == null) {
                appMonitorJob = appStateReceiver.installEvents(remoteAppPackageName)
                    .onEach {
                        onPackageInstalled()
                    }.launchIn(scope)
        }

        // When the remote app is missing, no connections are made and false is returned. Any
        // install monitor started above stays active, so a later install can still trigger a
        // reconnect.
        return if (checkRemoteApp()) {
            createConnections()

            bindToServices()
        } else {
            false
        }
    }

    /**
     * Disconnects all [apiSet] services from the client.
     * If is called during service binding, service binding will be canceled.
     */
    override
    fun disconnect() {
        // Handlers are removed as well as unbound, so the next connect builds fresh ones through
        // createConnections.
        apiSet.forEach { connectionsMap.remove(it)?.unbind() }
        servicesMap.clear()
        // Pending invokeSuspendMethod calls run as children of supervisorJob, so cancelling the
        // children interrupts them and they resolve to the "API disconnected before result
        // received" failure instead of hanging. The install monitor is a child too; it is kept,
        // since a reconnect after an install disconnects first, and destroy cancels it.
        supervisorJob.children.filter { it !== appMonitorJob }.forEach { it.cancel() }
    }

    /**
     * Call [destroy] before you dispose the instance of [IpcApiServices].
     * You can not use instance of [IpcApiServices] after this method is called.
     */
    override
    fun destroy() {
        // The flag is set first so that any connect or receiver call made after this point fails
        // its check.
        isDestroyed = true
        disconnect()
        unregisterBroadcasts()
        appMonitorJob?.cancel()
        // complete lets supervisorJob finish once its remaining children end. From here on the
        // scope is not used for new work.
        supervisorJob.complete()
        connectListener = null
        disconnectedListener = null
    }

    /**
     * Returns true if all [apiSet] services are connected.
     */
    override
    fun isConnected(): Boolean {
        // An empty apiSet counts as not connected.
        return apiSet.isNotEmpty() && apiSet.all { servicesMap[it] != null }
    }

    /**
     * Returns true if the application should attempt to reconnect to a remote application
     * upon its restart on the device.
     */
    override
    fun shouldReconnectOnRemoteAppPackageInstall(): Boolean {
        return shouldReconnectOnRemoteAppPackageInstall
    }

    /**
     * Checks if [api] is among the requested ones and if it is available.
     * Throws [StatusException] if [api] is not there.
     */
    private
    fun checkApi(api: Api) {
        if (!apiSet.contains(api)) {
            throw StatusException.ApiNotRequested(api)
        }
        // The API was requested but its service is either not bound yet or has been disconnected.
        if (servicesMap[api] == null) {
            // The case service is in the apiSet
            // but is not available
            throw StatusException.ApiNotAllowed(api)
        }
    }

    /**
     * Checks if the IPC APIs service application is installed on the device.
     */
    override
    fun checkRemoteApp(): Boolean {
        return try {
            // Only the success or failure of this lookup matters. The ApplicationInfo it returns
            // is not used.
            context.packageManager.getApplicationInfo(remoteAppPackageName, 4)
            true
        } catch (ignored: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Unregisters all registered broadcast receivers
     */
    private
    fun unregisterBroadcasts() {
        broadcastsMap.forEach {
            val broadcast = it.value
            context.unregisterReceiver(broadcast)
        }
        broadcastsMap.clear()
    }

    /**
     * Creates [ServiceConnectionHandler]s for [apiSet] services in [connectionsMap].
     */
    private
    fun createConnections() {
        apiSet.forEach {
            val service = lookupServiceStrategy(it)
            val intent = service.getServiceIntent(context)
            // Binding to a service in another app needs an explicit intent. Intents that come
            // without a package are pointed at the remote app.
            if (intent.getPackage().isNullOrBlank()) {
                intent.setPackage(remoteAppPackageName)
            }
            // Existing handlers are kept, so calling connect again does not create duplicates. In
            // that case the intent built above is not used.
            if (!connectionsMap.containsKey(it)) {
                connectionsMap[it] = ServiceConnectionHandler(context, intent, it, serviceConnectionCallback)
            }
        }
    }

    /**
     * Binds [connectionsMap] services.
     * If service is not bound [apiSet] will not have those services.
     */
    private
    fun bindToServices(): Boolean {
        connectionsMap.forEach {
            // A service that cannot be bound is dropped from apiSet and reported as DOESNT_EXIST.
            // The result is true as long as at least one API is left, so a partial set still
            // counts as connected.
            val bounded = it.value.bind()
            if (!bounded) {
                apiSet.remove(it.key)
                lookupServiceStrategy(it.key).onServiceIncompatible(context, ServicesCompatibilityState.DOESNT_EXIST)
            }
        }
        return apiSet.isNotEmpty()
    }

    /**
     * Checks if all services were bound and if yes executes [connectListener]
     */
    private
    fun checkIfAllServicesBound() {
        // Because failed binds were removed from apiSet, onConnect can fire with only a subset of
        // the APIs first requested. It fires whenever the last missing service arrives, including
        // again if an API connects a second time.
        if (apiSet.any { servicesMap[it] == null }) return

        connectListener?.onConnect()
    }

    /**
     * Checks if all services were bound and if yes executes [reconnectListener]
     */
    private
    fun checkIfAllServicesBoundAfterReconnect() {
        if (apiSet.any { servicesMap[it] == null }) return

        reconnectListener?.onReconnect()
    }

    /**
     * This method is used to invoke an asynchronous method on a specified API and deliver the result via a callback.
     * This method offered for backwards compatibility. New method invokeSuspendMethod<T>(api, signature, params) should be used
     *
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param oldCallback The callback to be invoked with the result of the method invocation.
     * @param T The type of the result expected from the method invocation.
     */
    @Deprecated(
        "This method is offered for backwards compatibility",
        replaceWith =
            ReplaceWith(
                """suspend fun <T> invokeSuspendMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T>""",
            )
    )
    fun <T> invokeAsyncMethod(
        api: Api,
        signature: MethodSignature,
        oldCallback: PendingCallback<T>?
    ) = invokeAsyncMethod(
            handler = null,
            api = api,
            signature = signature,
            params = null,
            useSerialExecutor = false,
            oldCallback = oldCallback
        )

    /**
     * This method is used to invoke an asynchronous method on a specified API and deliver the result via a callback.
     * It offered for backwards compatibility. New method invokeSuspendMethod<T>(api, signature, params) should be used
     *
     * @param handler The Handler on which the callback will be posted.
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param oldCallback The callback to be invoked with the result of the method invocation.
     * @param T The type of the result expected from the method invocation.
     */

    @Deprecated(
        "This method is offered for backwards compatibility",
        replaceWith =
            ReplaceWith(
                """suspend fun <T> invokeSuspendMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T>""",
            )
    )
    fun <T> invokeAsyncMethod(
        handler: Handler?,
        api: Api,
        signature: MethodSignature,
        oldCallback: PendingCallback<T>?
    ) = invokeAsyncMethod(
            handler = handler,
            api = api,
            signature = signature,
            params = null,
            useSerialExecutor = false,
            oldCallback = oldCallback
        )

    /**
     * This method is used to invoke an asynchronous method on a specified API and deliver the result via a callback.
     * It offered for backwards compatibility. New method invokeSuspendMethod<T>(api, signature, params) should be used
     *
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param params The parameters to be passed to the method.
     * @param oldCallback The callback to be invoked with the result of the method invocation.
     * @param T The type of the result expected from the method invocation.
     */

    @Deprecated(
        "This method is offered for backwards compatibility",
        replaceWith =
            ReplaceWith(
                """suspend fun <T> invokeSuspendMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T>""",
            )
    )
    fun <T> invokeAsyncMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>?,
        oldCallback: PendingCallback<T>?
    ) = invokeAsyncMethod(
            handler = null,
            api = api,
            signature = signature,
            params = params,
            useSerialExecutor = false,
            oldCallback = oldCallback
        )

    /**
     * This method is used to invoke an asynchronous method on a specified API and deliver the result via a callback.
     * It offered for backwards compatibility. New method invokeSuspendMethodLocked<T>(api, signature, params) should be used
     *
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param params The parameters to be passed to the method.
     * @param useSerialExecutor A boolean indicating whether the method should be invoked under the mutex.
     * @param oldCallback The callback to be invoked with the result of the method invocation.
     * @param T The type of the result expected from the method invocation.
     */
    @Deprecated(
        "This method is offered for backwards compatibility",
        replaceWith =
            ReplaceWith(
                """suspend fun <T> invokeSuspendMethodLocked(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T>""",
            )
    )
    fun <T> invokeAsyncMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>?,
        useSerialExecutor: Boolean,
        oldCallback: PendingCallback<T>?
    ) = invokeAsyncMethod(
            handler = null,
            api = api,
            signature = signature,
            params = params,
            useSerialExecutor = useSerialExecutor,
            oldCallback = oldCallback
        )

    /**
     * This method is used to invoke an asynchronous method on a specified API and deliver the result via a callback.
     * It offered for backwards compatibility. New method invokeSuspendMethod<T>(api, signature, params) should be used
     *
     * @param handler The Handler on which the callback will be posted.
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param params The parameters to be passed to the method.
     * @param oldCallback The callback to be invoked with the result of the method invocation.
     * @param T The type of the result expected from the method invocation.
     */
    @Deprecated(
        "This method is offered for backwards compatibility",
        replaceWith =
            ReplaceWith(
                """suspend fun <T> invokeSuspendMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T>""",
            )
    )
    fun <T> invokeAsyncMethod(
        handler: Handler?,
        api: Api,
        signature: MethodSignature,
        params: Array<Any>?,
        oldCallback: PendingCallback<T>?
    ) = invokeAsyncMethod(
            handler = handler,
            api = api,
            signature = signature,
            params = params,
            useSerialExecutor = false,
            oldCallback = oldCallback
        )

    /**
     * This method is used to invoke an asynchronous method on a specified API and deliver the result via a callback.
     * It offered for backwards compatibility. New method invokeSuspendMethodLocked<T>(api, signature, params) should be used
     *
     * @param handler The Handler on which the callback will be posted. If null, the callback is called on the coroutine's thread.
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param params The parameters to be passed to the method.
     * @param useSerialExecutor A boolean indicating whether the method should be invoked under the mutex.
     * @param oldCallback The callback to be invoked with the result of the method invocation.
     * @param T The type of the result expected from the method invocation.
     */
    @Deprecated(
        "This method is offered for backwards compatibility",
        replaceWith =
            ReplaceWith(
                """suspend fun <T> invokeSuspendMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T>""",
            )
    )
    fun <T> invokeAsyncMethod(
        handler: Handler? = null,
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null,
        useSerialExecutor: Boolean = false,
        oldCallback: PendingCallback<T>?
    ) {
        // Calls run on ioDispatcher. When handler is null, the callback runs on that same
        // background thread.
        scope.launch {
            val data =
                when (useSerialExecutor) {
                    false -> invokeSuspendMethod<T>(api, signature, params)
                    true -> invokeSuspendMethodLocked<T>(api, signature, params)
                }
            oldCallback?.let { callbackInner ->
                when (handler) {
                    null -> callbackInner.onDataReceived(data.convert())
                    else -> handler.post { callbackInner.onDataReceived(data.convert()) }
                }
      }
        }
    }

    /**
     * Invokes a method on a specified API while holding [mutex], so such calls run one at a time.
     *
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param params The parameters to be passed to the method.
     * @param T The type of the result expected from the method invocation.
     */
    suspend fun <T> invokeSuspendMethodLocked(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T> = mutex.withLock {
        invokeSuspendMethod(api, signature, params)
    }

    /**
     * This method invokes a suspending method on a specified API.
     *
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param params The parameters to be passed to the method.
     * @param T The type of the result expected from the method invocation.
     * @return The result of the method invocation.
     */
    suspend fun <T> invokeSuspendMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T> =
        // runInterruptible interrupts the blocking call when the scope is cancelled.
        // It then throws a CancellationException, which is turned into a failure result here.
        try {
            // Passing scope.coroutineContext runs the blocking reflective call on ioDispatcher,
            // under supervisorJob, so disconnect and destroy can interrupt it.
            runInterruptible(scope.coroutineContext) {
                invokeMethod<T>(api, signature, params)
            }
        } catch (e: CancellationException) {
            // Every CancellationException raised here is returned as a Failure result, so callers
            // never see the cancellation as an exception.
            IpcResult.Failure(StatusException.InternalServiceException(Exception("API disconnected before result received")))
        }

    /**
     * Invokes a method on a specified API.
     *
     * @param api The API on which the method is to be invoked.
     * @param signature The signature of the method to be invoked.
     * @param params The parameters to be passed to the method.
     * @param T The type of the result expected from the method invocation.
     * @return The result of the method invocation.
     */
    fun <T> invokeMethod(
        api: Api,
        signature: MethodSignature,
        params: Array<Any>? = null
    ): IpcResult<T> {
        // Request problems are returned as Failure results. Only an unknown strategy, through
        // lookupServiceStrategy, throws IllegalArgumentException out of this method.
        try {
            checkApi(api)
        } catch (e: StatusException) {
            return IpcResult.Failure(e)
        }

        val service = servicesMap[api]
        val serviceStrategy = lookupServiceStrategy(api)
        val compatibilityState =
            try {
                // Compatibility is checked on every call before the method is invoked, so a remote
                // update is noticed on the next call.
                serviceStrategy.checkServiceCompatibility(context, service)
            } catch (e: RemoteException) {
                return IpcResult.Failure(StatusException.RemoteProblem(e))
            }

        val compatibilityException = checkIncompatibility(compatibilityState)
        if (compatibilityException != null) {
            // The strategy is notified on each incompatible call, not just once.
            serviceStrategy.onServiceIncompatible(context, compatibilityState)
            return IpcResult.Failure(compatibilityException)
        }

        return try {
            IpcResult.Success(MethodRetriever.getData(service, signature, params))
        } catch (e: NoSuchMethodException) {
            IpcResult.Failure(StatusException.MethodNotFound(e))
        } catch (e: InvocationTargetException) {
            // Reflection wraps whatever the invoked method throws. A remote RemoteException is
            // unwrapped into RemoteProblem, and anything else becomes InternalServiceException.
            when {
                e.targetException is RemoteException -> IpcResult.Failure(StatusException.RemoteProblem(e.targetException as RemoteException))
                else -> IpcResult.Failure(StatusException.InternalServiceException(e.targetException))
            }
        } catch (e: IllegalAccessException) {
            IpcResult.Failure(StatusException.Inaccessible(e))
        }
    }

    private
    fun checkIncompatibility(state: ServicesCompatibilityState): StatusException? {
        return when (state) {
            ServicesCompatibilityState.COMPATIBLE -> null
            ServicesCompatibilityState.OLDER_CLIENT -> StatusException.OlderClient
            // A missing service is reported the same way as an outdated remote service.
            ServicesCompatibilityState.OLDER_REMOTE_SERVICE, ServicesCompatibilityState.DOESNT_EXIST -> StatusException.OlderRemote
        }
    }

    fun registerReceiver(
        action: String,
        broadcastReceiver: BroadcastReceiver
    ) {
        check(!isDestroyed) { "You can not register a callback in the destroyed instance of IpcApiServices" }
        // Only one receiver is allowed per action. Registering the same action again throws until
        // unregisterReceiver has been called.
        check(broadcastsMap[action] == null) { "You try to register $action. But you can register only one callback per instance of IpcApiServices" }
        val filter = IntentFilter(action)
        ContextCompat.registerReceiver(context, broadcastReceiver, filter, ContextCompat.RECEIVER_EXPORTED)
        broadcastsMap[action] = broadcastReceiver
    }

    fun unregisterReceiver(action: String) {
        check(!isDestroyed) { "You can not unregister a callback in the destroyed instance of IpcApiServices" }
        // Unregistering an action that was never registered does nothing.
        broadcastsMap.remove(action)?.let {
            context.unregisterReceiver(it)
        }
    }

    /***
     * Returns the API version of the remote service for [api].
     */
    override
    // Unlike invokeMethod, this does not check compatibility first, so it can still read the
    // version of an incompatible service.
    fun getRemoteServiceVersion(api: Api): IpcResult<Int> {
        try {
            checkApi(api)
        } catch (failed: StatusException) {
            return IpcResult.Failure(failed)
        }
        val service = servicesMap[api]
        return try {
            IpcResult.Success(lookupServiceStrategy(api).getServiceApiVersion(context, service))
        } catch (e: RemoteException) {
            return IpcResult.Failure(StatusException.RemoteProblem(e))
        }
    }

    private
    fun onRemoteAppPackageInstallReconnect() {
        // Drop all connections and connect again from scratch
        disconnect()
        // The current flag is passed on so the monitor keeps triggering reconnects. connect does
        // not start a second monitor, because appMonitorJob is already set.
        connect(shouldReconnectOnRemoteAppPackageInstall())
    }

    // This runs on ioDispatcher, inside the collection launched by connect.
    private fun onPackageInstalled() {
        Timber.d("Package $remoteAppPackageName is installed. Restarting service connections to $remoteAppPackageName")
        if (shouldReconnectOnRemoteAppPackageInstall) {
            // The reconnect runs on the main thread, where the binder connection callbacks also run.
            Handler(Looper.getMainLooper()).post {
                if (!isDestroyed) onRemoteAppPackageInstallReconnect()
            }
        }
    }
}
