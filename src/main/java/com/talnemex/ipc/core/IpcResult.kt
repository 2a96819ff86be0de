/*
 * Models an IPC call outcome as either success with data or failure with a StatusException, and
 * converts it to the older Result and Status types.
 */
package com.talnemex.ipc.core

sealed class IpcResult<out T> {
    data class Success<out T>(val data: T): IpcResult<T>()
    data class Failure<out T>(val statusException: StatusException): IpcResult<T>()
}

fun <T> IpcResult<T>.convert(): Result<T> {
    return when (this) {
        is IpcResult.Success -> Result(data, Status.OK)
        is IpcResult.Failure -> Result(null, statusException.convertFailure())
    }
}

/**
 * The when has no else branch, so each new StatusException subtype needs its own mapping here;
 * every conversion also prints the exception's stack trace.
 */
fun StatusException.convertFailure(): Status {
    return when (this) {
        is StatusException.ApiNotRequested -> Status.API_IS_NOT_REQUESTED
        is StatusException.ApiNotAllowed -> Status.API_IS_NOT_ALLOWED
        is StatusException.InternalServiceException -> Status.INTERNAL_SERVICE_EXCEPTION
        is StatusException.Inaccessible -> Status.UNDEFINED_EXCEPTION
        is StatusException.MethodNotFound -> Status.METHOD_NOT_FOUND_EXCEPTION
        StatusException.OlderClient -> Status.INCOMPATIBLE_OLDER_CLIENT
        StatusException.OlderRemote -> Status.INCOMPATIBLE_OLDER_REMOTE_SERVICE
        is StatusException.RemoteProblem -> Status.REMOTE_EXCEPTION
        StatusException.NoServiceException -> Status.NO_SERVICE_CONNECTION
    }.also { printStackTrace() }
}

/**
 * A failure yields 0, so callers cannot tell a failed version lookup from a reported version of 0.
 */
fun IpcResult<Int>.dataOrZero(): Int {
    return when (this) {
        is IpcResult.Success -> this.data
        is IpcResult.Failure -> 0
    }
}
