/*
 * Runs primary or fallback depending on the remote service version for api. If the version cannot
 * be obtained, neither runs, and a non-null callback is given a Result with null data and an error
 * status through HANDLER.post.
 */
package com.talnemex.ipc.util

import com.talnemex.ipc.core.Api
import com.talnemex.ipc.core.IIpcApiServices
import com.talnemex.ipc.core.IpcResult
import com.talnemex.ipc.core.Result
import com.talnemex.ipc.core.Status
import com.talnemex.ipc.core.convertFailure
import com.talnemex.ipc.core.listener.PendingCallback

object RunOrFallback {
    @JvmStatic
    fun runOrFallback(
        minApiLevel: Int,
        api: Api,
        ipcApiServices: IIpcApiServices?,
        primary: Runnable,
        fallback: Runnable,
        callback: PendingCallback<Void>?
    ) {
        // A null ipcApiServices makes the safe call yield null, which selects the
        // NO_SERVICE_CONNECTION branch below.
        when (val remoteVersionResult = ipcApiServices?.getRemoteServiceVersion(api)) {
            is IpcResult.Success -> {
                val remoteVersion = remoteVersionResult.data
                // With minimum 5, remote 5 runs primary and remote 4 runs fallback; unlike
                // RemoteApiCheck, versions below 1 are not exempt.
                if (remoteVersion >= minApiLevel) {
                    primary.run()
                } else {
                    fallback.run()
                }
            }
            is IpcResult.Failure -> {
                if (callback != null) {
                    // The failure status comes from convertFailure on the StatusException.
                    HANDLER.post {
                        callback.onDataReceived(
                            Result(
                                null,
                                remoteVersionResult.statusException.convertFailure()
                            )
                        )
                    }
                }
            }
            null -> {
                if (callback != null) {
                    HANDLER.post {
                        callback.onDataReceived(
                            Result(
                                null,
                                Status.NO_SERVICE_CONNECTION
                            )
                        )
                    }
                }
            }
        }
    }
}
