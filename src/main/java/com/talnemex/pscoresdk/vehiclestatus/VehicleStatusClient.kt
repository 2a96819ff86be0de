/*
 * Reads the vehicle status from another app's content provider and hands it to a listener on the
 * main thread. Construction starts one read at once, and registerObserver then watches both the
 * provider app's install state and the provider's notification URI. Each change notification
 * triggers a fresh read. The content observer is attached only while the provider app exists, so
 * the install and removal callbacks add and drop it. Reads run in an IO coroutine scope that
 * destroy cancels after everything is unregistered.
 */
package com.talnemex.pscoresdk.vehiclestatus

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler

import com.talnemex.ipc.core.AppInstallHelper
import com.talnemex.pscoresdk.config.settings.CursorParser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class VehicleStatusClient(
    private val context: Context,
    val handler: Handler = Handler(),
    val listener: (VehicleStatus?) -> Unit
) {
    enum class VehicleStatus {
        DISCONNECTED,
        CONNECTED,
        PARTIALLY_CONNECTED,
    }

    private val appInstallHelper = AppInstallHelper(
        packageName = VehicleStatusCPContract.PACKAGE_NAME,
        context = context,
        appInstallStateUpdate = object : AppInstallHelper.AppInstallStateUpdate {
            override fun onAppAdded() {
                // The content observer cannot be registered for a nonexistent URI, so
                // register it when the application is installed.
                registerContentProviderObserver()
            }

            override fun onAppRemoved() {
                unregisterContentProviderObserver()
            }
        })

    /**
     * Guards the public register and unregister calls so that repeated calls do nothing; the
     * resolver registration has its own flag because install events switch it independently.
     */
    private var isClientRegistered = false
    private var contentObserverRegistered = false

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Callbacks arrive through the given handler, and every change notification starts a separate
     * query.
     */
    private val contentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            launchVehicleStatusRequest()
        }
    }

    init {
        // Gives the listener a first value before any observer is registered.
        launchVehicleStatusRequest()
    }

    fun registerObserver() {
        if (!isClientRegistered) {
            appInstallHelper.registerAppInstallListener()
            registerContentProviderObserver()
            isClientRegistered = true
        }
    }

    fun unregisterObserver() {
        if (isClientRegistered) {
            unregisterContentProviderObserver()
            appInstallHelper.unregisterAppInstallListener()
            isClientRegistered = false
        }
    }

    fun destroy() {
        unregisterObserver()
        // After cancellation the job is finished, so later change callbacks launch coroutines that
        // never run.
        scope.cancel()
    }

    private fun registerContentProviderObserver() {
        if (!contentObserverRegistered) {
            try {
                context.contentResolver.registerContentObserver(
                    VehicleStatusCPContract.createNotificationUri(),
                    false,
                    contentObserver
                )
                // Set only after registration succeeds, so a failed attempt leaves it false and a
                // later onAppAdded can retry.
                contentObserverRegistered = true
            } catch (e: Exception) {
                Timber.w(
                    e,
                    "Failed to register content observer (probably the application is not installed)"
                )
            }
        }
    }

    private fun unregisterContentProviderObserver() {
        if (contentObserverRegistered) {
            context.contentResolver.unregisterContentObserver(
                contentObserver
            )
            contentObserverRegistered = false
        }
    }

    private fun launchVehicleStatusRequest() {
        scope.launch {
            val vehicleStatus = getVehicleStatus()

            // The query runs on IO, and only the listener call moves to the main thread.
            withContext(Dispatchers.Main) {
                listener(vehicleStatus)
            }
        }
    }


    /**
     * Queries on the calling thread. A null cursor, an empty cursor, a non-String or null STATUS
     * value, or an unknown name all map to DISCONNECTED. For example, "CONNECTED" gives CONNECTED,
     * while "connected" fails valueOf and gives DISCONNECTED.
     */
    fun getVehicleStatus(): VehicleStatus {
        return context.contentResolver.query(
            VehicleStatusCPContract.CONTENT_URI,
            arrayOf(VehicleStatusCPContract.Columns.STATUS), null, null, null
        )?.use {
                cursor ->

            if (cursor.moveToFirst()) {
                val vehicleStatusString =
                    CursorParser.getObject(
                        cursor,
                        VehicleStatusCPContract.Columns.STATUS
                    ) as? String

                vehicleStatusString?.let {
                    try {
                        VehicleStatus.valueOf(vehicleStatusString)
                    } catch (e: IllegalArgumentException) {
                        VehicleStatus.DISCONNECTED
                    }
                } ?: VehicleStatus.DISCONNECTED
            } else {
                VehicleStatus.DISCONNECTED
            }
        } ?: VehicleStatus.DISCONNECTED
    }
}
