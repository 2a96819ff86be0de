/*
 * Suspends the caller until the app may draw overlays, rechecking every checkDelay milliseconds
 * with no timeout; only cancelling the coroutine ends the wait early.
 */
package com.talnemex.pscore.knoxsvc.lib.overlay

import android.content.Context
import android.provider.Settings
import kotlinx.coroutines.delay

class OverlayPermissionChecker(private val context: Context) {

    /**
     * Waits for allowing draw overlay windows.
     */
    suspend fun waitForPermission(checkDelay: Long) {
        while (!isPermissionAllowed()){
            delay(checkDelay)
        }
    }

    private fun isPermissionAllowed(): Boolean =
        Settings.canDrawOverlays(context)

}
