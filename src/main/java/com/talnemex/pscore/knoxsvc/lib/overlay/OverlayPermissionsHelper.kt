/*
 * Asks the user for the overlay permission by opening a proxy activity, then races four watcher
 * coroutines: a 60-second timeout, a permission poll, a wait for the proxy activity's close
 * broadcast and a wait for a system event. The poll reports success through the callback and
 * cancels the shared parent job. Each other watcher ends by throwing an
 * OverlayPermissionsFailedException, which the shared exception handler forwards to the callback.
 * All four watchers run under one Job, so cancelling it stops the rest.
 */
package com.talnemex.pscore.knoxsvc.lib.overlay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.talnemex.pscore.knoxsvc.lib.SystemEventsListener
import com.talnemex.pscore.knoxsvclib.R
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * How long the user has to grant the overlay permission on the settings screen, in milliseconds.
 */
private const val GET_PERMISSION_DELAY = 60_000L

class OverlayPermissionsHelper @JvmOverloads constructor( private val context: Context,
                                private val callback:(error:Exception?)->Unit,
                                private val coroutineContext: CoroutineContext = Dispatchers.Default ) {

    /**
     * Returns at once; the outcome arrives later through the callback, as null for a granted
     * permission or as the failure exception.
     */
    fun getOverlayPermissions() {
        val permissionsCheckingHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            // handleException cannot suspend, so it starts a fresh coroutine to reach
            // notifyCallback; a Throwable that is not an Exception is passed on as null.
            override fun handleException(context1: CoroutineContext, exception: Throwable) {
                CoroutineScope(coroutineContext).launch {
                    notifyCallback(exception as? Exception)
                }

            }
        }
        val coroutineScope = CoroutineScope(coroutineContext)

        coroutineScope.launch {
            val pkgName = context.packageName
            OverlayProxyActivity.startOverlayPermActivity(context, pkgName)

            // All four watchers get this Job as parent instead of the outer launch, so cancelling
            // it stops only the watchers.
            val supervisorJob = Job()
            val parentJob = supervisorJob + permissionsCheckingHandler

            // The watchers below race each other: a failure goes to the handler,
            // a granted permission cancels the remaining ones.
            launch(parentJob) {
                // After 60,000 ms without another outcome, the settings screen is closed before
                // the timeout failure is raised.
                delay(GET_PERMISSION_DELAY)
                OverlayProxyActivity.finishOverlayPermActivity(context)
                throw OverlayPermissionsFailedException(context.getString(R.string.timeout))
            }

            launch(Job() + parentJob) {
                waitForPermissionsGrant()
                OverlayProxyActivity.finishOverlayPermActivity(context)
                notifyCallback(null)
                // Cancels the other three watchers, and their finally blocks then unregister the
                // receiver and listener.
                parentJob.cancel()
            }
            launch(parentJob) {
                waitForOverlayActivityClose()
                throw OverlayPermissionsFailedException(context.getString(R.string.close_sys_act_back))
            }
            launch(parentJob) {
                waitForSystemEvent()
                throw OverlayPermissionsFailedException(context.getString(R.string.close_sys_act_home))
            }
        }
    }

    private suspend fun waitForPermissionsGrant() {
        OverlayPermissionChecker(context).waitForPermission(200)
    }

    private suspend fun waitForSystemEvent() {
        var systemListener: SystemEventsListener? = null
        try {
            // The listener is stored inside the block so the finally block can unregister it when
            // the wait is cancelled; the isActive check ignores events after the first one.
            suspendCancellableCoroutine<Unit>(block = { continuation ->
                val listener =
                    SystemEventsListener(context) {
                        if (continuation.isActive) continuation.resume(Unit)
                    }
                listener.registerListener()
                systemListener = listener
            })
        }
        finally {
            systemListener?.unregisterListener()
        }
    }

    private suspend fun waitForOverlayActivityClose() {
        var overlayEventReceiver: BroadcastReceiver? = null
        try {
            // Same pattern as waitForSystemEvent: only the closed event resumes the wait, and any
            // other parsed event is ignored.
            suspendCancellableCoroutine<Unit>(block = { continuation ->
                val receiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent?) {
                        when (OverlayProxyActivityEvents.parseIntent(intent)) {

                            OverlayProxyActivityEvents.Events.OverlayActivityClosed -> {
                                continuation.resume(Unit)
                            }

                            else -> {}
                        }
                    }
                }
                OverlayProxyActivityEvents.register(context, receiver)
                overlayEventReceiver = receiver
            })
        } finally {
            overlayEventReceiver?.let { OverlayProxyActivityEvents.unregister(context, it) }
        }
    }

    private suspend fun notifyCallback(ex: Exception?) {
        // The callback always runs on the main dispatcher, whichever dispatcher the watchers use.
        withContext(Dispatchers.Main) {
            callback(ex)
        }
    }

    /**
     * Its message comes from string resources and tells which watcher ended the request.
     */
    class OverlayPermissionsFailedException(message: String) : Exception(message) {
        companion object {
            const val serialVersionUID: Long = 1744163407L
        }
    }
}
