/*
 * Exposes the remote vehicle-connector operations (connect, disconnect, cancel, socket state,
 * connected vehicle) as suspend calls that return IpcResult. There are two routes: the companion
 * functions take an external services object and call it directly, while the instance methods go
 * through BaseAidl's invokeSuspendMethod using the shared API and method signatures. The nested
 * ServiceStrategy gives the bind intent, reads the remote API version, checks compatibility
 * against VERSION, and broadcasts when the service is incompatible.
 */
package com.talnemex.pscoresdk

import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import com.talnemex.ipc.core.Api
import com.talnemex.ipc.core.BaseAidl
import com.talnemex.ipc.core.IIpcApiServiceStrategy
import com.talnemex.ipc.core.IPsCoreIpcApiServices
import com.talnemex.ipc.core.IpcResult
import com.talnemex.ipc.core.MethodSignature
import com.talnemex.ipc.core.PsCoreApiSet
import com.talnemex.ipc.core.PsCoreIpcApiServicesImpl
import com.talnemex.ipc.core.ServicesCompatibilityState
import com.talnemex.ipc.core.withMinVersion
import com.talnemex.pscoresdk.broadcast.ServiceCompatibilityLocalBroadcast
import com.talnemex.pscoresdk.data.Vehicle
import timber.log.Timber

/**
 * Android interface definition for application able to interact with the VehicleConnectorService.
 */
class VehicleConnector(context: Context) :
    BaseAidl(context, API, "VehicleConnector") {

    companion object {
        /**
         * Sent to the remote side in checkServiceCompatibility and used as the minimum version for
         * getConnectedVehicle.
         */
        const val VERSION = 2

        @JvmField
        val API: Api = PsCoreApiSet.VEHICLE_CONNECTOR_API

        @JvmStatic
        private val CONNECT = MethodSignature("connect", Vehicle::class.java)
        @JvmStatic
        private val DISCONNECT = MethodSignature("disconnect")
        @JvmStatic
        private val CANCEL_ACTIVE_OPERATION = MethodSignature("cancelActiveOperation")
        @JvmStatic
        private val GET_SOCKET_CONNECTION_STATE = MethodSignature("getSocketConnectionState")
        @JvmStatic
        internal val GET_CONNECTED_VEHICLE = MethodSignature("getConnectedVehicle")

        /**
         * The services argument must be a non-null PsCoreIpcApiServicesImpl, or the cast throws.
         * The array cast is unchecked, so a null Vehicle is passed through as a null element.
         */
        suspend fun connect(services: IPsCoreIpcApiServices?, data: Vehicle?): IpcResult<Unit> =
            (services as PsCoreIpcApiServicesImpl).invokeSuspendMethod(API, CONNECT, arrayOf<Any?>(data) as Array<Any>)

        suspend fun disconnect(services: IPsCoreIpcApiServices?): IpcResult<Unit> =
            (services as PsCoreIpcApiServicesImpl).invokeSuspendMethod(API, DISCONNECT)

        suspend fun cancelActiveOperation(services: IPsCoreIpcApiServices?): IpcResult<Unit> =
            (services as PsCoreIpcApiServicesImpl).invokeSuspendMethod(
                API, CANCEL_ACTIVE_OPERATION
            )

        suspend fun getSocketConnectionState(services: IPsCoreIpcApiServices?): IpcResult<Int> =
            (services as PsCoreIpcApiServicesImpl).invokeSuspendMethod(
                API, GET_SOCKET_CONNECTION_STATE
            )

        /**
         * A null services argument fails at the !! before any version check or call is made.
         */
        suspend fun getConnectedVehicle(services: IPsCoreIpcApiServices?): IpcResult<Vehicle?> {
            return services!!.withMinVersion(VERSION, API) {
                (services as PsCoreIpcApiServicesImpl).invokeSuspendMethod(API, GET_CONNECTED_VEHICLE)
            }
        }

    }

    /**
     * All three callbacks are empty, so connection events cause no extra work in this class.
     */
    override val connectionListener = object : IConnectionListener {
        override fun onConnect() {}
        override fun onDisconnected(api: Api) {}
        override fun onReconnect() {}
    }

    override fun createEmptyBuilder() = IPsCoreIpcApiServices.Builder(context)

    /**
     * This uses the same signature and the same null-tolerant argument array as the companion
     * connect.
     */
    suspend fun connect(vehicle: Vehicle?): IpcResult<Unit> =
        invokeSuspendMethod(CONNECT, arrayOf<Any?>(vehicle) as Array<Any>)

    suspend fun disconnect(): IpcResult<Unit> =
        invokeSuspendMethod(DISCONNECT)

    suspend fun cancelActiveOperation(): IpcResult<Unit> =
        invokeSuspendMethod(CANCEL_ACTIVE_OPERATION)

    suspend fun getSocketConnectionState(): IpcResult<Int> =
        invokeSuspendMethod(GET_SOCKET_CONNECTION_STATE)

    /**
     * Only this call is wrapped in withMinVersion(VERSION); the other four operations are invoked
     * without a version argument.
     */
    suspend fun getConnectedVehicle(): IpcResult<Vehicle?> =
        withMinVersion(VERSION) {
            invokeSuspendMethod(GET_CONNECTED_VEHICLE)
        }

    internal class ServiceStrategy : IIpcApiServiceStrategy {
        override fun getServiceIntent(context: Context) = Intent().apply {
            // The service is addressed by an explicit package and class name rather than by an
            // intent action.
            setClassName(
                "com.talnemex.pscore",
                "com.talnemex.pscore.model.enginedata.connection.application.VehicleConnectorService"
            )
        }

        override fun getServiceApiVersion(context: Context, service: Any): Int =
            try {
                (service as IVehicleConnector).serviceApiVersion
            } catch (e: Exception) {
                // RemoteException is rethrown so binder failures reach the caller. Any other error
                // is logged and reported as version 0.
                if (e is RemoteException) throw e
                Timber.e(e, "Service Api Version ${e.message}")
                0
            }

        override fun checkServiceCompatibility(
            context: Context, service: Any
        ): ServicesCompatibilityState =
            try {
                // The remote side receives our VERSION (2) and returns an id, which fromId maps to
                // a state.
                ServicesCompatibilityState.fromId((service as IVehicleConnector).checkServiceCompatibility(VERSION))
            } catch (e: Exception) {
                // Binder failures propagate. Any other error, such as a failed cast, is logged and
                // treated as OLDER_REMOTE_SERVICE.
                if (e is RemoteException) throw e
                Timber.e(e, "Service Compatibility: ${e.message}")
                ServicesCompatibilityState.OLDER_REMOTE_SERVICE
            }

        /**
         * This returns the typed proxy that the two methods above cast back to IVehicleConnector.
         */
        override fun getService(context: Context?, binder: IBinder?): Any =
            IVehicleConnector.Stub.asInterface(binder)

        override fun onServiceIncompatible(context: Context, state: ServicesCompatibilityState) {
            // The broadcast carries this API and the failing state, so listeners can tell which
            // service was rejected and why.
            ServiceCompatibilityLocalBroadcast.sendBroadcast(
                context, ServiceCompatibilityLocalBroadcast.Operation.INCOMPATIBLE, API, state
            )
        }
    }
}
