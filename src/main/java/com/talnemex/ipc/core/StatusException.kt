/*
 * A closed set of failures for remote API calls, so callers can match on every case. Variants that
 * wrap an exception take its message and its cause rather than the exception itself.
 */
package com.talnemex.ipc.core

import android.os.RemoteException

/**
 * message and cause are overridden as constructor properties and also passed to Exception, so both
 * return the same values.
 */
sealed class StatusException(
    override val message: String?,
    override val cause: Throwable? = null
) : Exception(message, cause) {

    class ApiNotRequested(api: Api) : StatusException("$api is not requested")

    class ApiNotAllowed(api: Api) : StatusException("$api is not allowed")

    object OlderClient : StatusException("An updated SDK is required")

    object OlderRemote :
        StatusException("Client application does not support this SDK version. Update client application.")

    class MethodNotFound(e: NoSuchMethodException) :
        StatusException("Method is undefined by client application", e.cause)

    class RemoteProblem(e: RemoteException) : StatusException(e.message, e.cause)

    class InternalServiceException(e: Throwable) : StatusException(e.message, e.cause)

    class Inaccessible(e: IllegalAccessException) : StatusException(e.message, e.cause)

    object NoServiceException : StatusException("The service is not yet connected. Be sure to listen for successful connection and check that remote service is connected using BaseAidl#isConnected().")
}
