/*
 * Contract for a service connection that the proxy connects, checks and disconnects.
 */
package com.talnemex.ipc.core.binding

interface IpcServiceAdapter<T> {

    val service: T

    fun isConnected(): Boolean

    suspend fun connect()

    suspend fun disconnect()

}
