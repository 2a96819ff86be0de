package com.talnemex.ipc.core

/**
 * Outcome of an IPC call. Failure carries the StatusException in place of a thrown exception.
 */
sealed class IpcResult<out T> {
    data class Success<out T>(val data: T): IpcResult<T>()
    data class Failure<out T>(val statusException: StatusException): IpcResult<T>()
}
