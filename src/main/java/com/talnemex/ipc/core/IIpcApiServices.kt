/*
 * Contract for a connection to a remote service, covering connecting, teardown, connection state
 * and remote version lookups that BaseAidl builds on.
 */
package com.talnemex.ipc.core

interface IIpcApiServices {

    @Suppress("unused")
    fun checkRemoteApp(): Boolean

    fun shouldReconnectOnRemoteAppPackageInstall(): Boolean

    fun getRemoteServiceVersion(api: Api): IpcResult<Int>

    fun connect(): Boolean

    fun connect(shouldReconnectOnRemoteAppPackageInstall: Boolean): Boolean

    fun disconnect()

    fun destroy()

    fun isConnected(): Boolean
}
