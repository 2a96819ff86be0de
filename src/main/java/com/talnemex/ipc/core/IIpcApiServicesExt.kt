/*
 * Gates a suspend request on the given api's remote version via RemoteApiCheck.
 */
package com.talnemex.ipc.core

import com.talnemex.ipc.util.RemoteApiCheck

suspend fun <T> IIpcApiServices.withMinVersion(
    targetVersion: Int,
    api: Api, request: suspend () -> IpcResult<out T>
) = RemoteApiCheck.withMinVersion(targetVersion, getRemoteServiceVersion(api), request)
