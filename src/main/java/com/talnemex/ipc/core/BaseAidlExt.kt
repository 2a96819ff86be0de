/*
 * Gates a suspend request on this BaseAidl's remote API version via RemoteApiCheck.
 */
package com.talnemex.ipc.core

import com.talnemex.ipc.util.RemoteApiCheck

suspend fun <T> BaseAidl.withMinVersion(
    targetVersion: Int,
    request: suspend () -> IpcResult<out T>
) = RemoteApiCheck.withMinVersion(targetVersion, getRemoteServiceAPIVersion(), request)
