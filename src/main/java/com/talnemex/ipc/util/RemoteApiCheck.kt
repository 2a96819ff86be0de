/*
 * Runs a request only when the remote version lookup succeeded and the version is high enough; a
 * failed lookup passes its StatusException through in a new Failure.
 */
package com.talnemex.ipc.util

import com.talnemex.ipc.core.IpcResult
import com.talnemex.ipc.core.StatusException

object RemoteApiCheck {
    suspend fun <T> withMinVersion(
        targetVersion: Int,
        remoteVersionResult: IpcResult<Int>,
        request: suspend () -> IpcResult<T>,
    ): IpcResult<T> {
        return when (remoteVersionResult) {
            is IpcResult.Success -> {
                val remoteVersion = remoteVersionResult.data
                // Versions below 1 skip the check: with target 5, remote 0 or 5 runs the request,
                // while remote 4 gives OlderRemote.
                if (remoteVersion < 1 || targetVersion <= remoteVersion) {
                    request()
                } else {
                    IpcResult.Failure(StatusException.OlderRemote)
                }
            }
            is IpcResult.Failure -> IpcResult.Failure(remoteVersionResult.statusException)
        }
    }
}
