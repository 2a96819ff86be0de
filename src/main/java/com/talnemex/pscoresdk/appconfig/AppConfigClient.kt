/*
 * Keeps a caller informed of its app configuration held by the core app's provider. A request runs
 * once on construction and again each time the observed URI changes. Each request queries on an IO
 * coroutine and passes the result, possibly null, to the listener on the main thread.
 * registerObserver watches for the core app being installed or removed and for provider changes,
 * so the content observer is attached when the app appears and detached when it goes. destroy
 * unregisters and cancels the scope, after which launched requests no longer run.
 */
package com.talnemex.pscoresdk.appconfig

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.util.Log
import androidx.annotation.IntRange
import com.talnemex.ipc.core.AppInstallHelper
import com.talnemex.pscoresdk.config.settings.CursorParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val APP_CONFIG_VERSION = 1
private const val TAG = "AppConfigClient"

class AppConfigClient(
    private val context: Context,
    val handler: Handler = Handler(),
    val listener: (AppConfig?) -> Unit
) {
    /**
     * classVersion falls back to APP_CONFIG_VERSION when the provider gives no usable value, and
     * IntRange only guides lint checks.
     */
    data class AppConfig(
        @IntRange(from = 1)
        val classVersion: Int = APP_CONFIG_VERSION, val json: String? = null
    )

    /**
     * Guards the whole registration so repeated registerObserver or unregisterObserver calls do
     * nothing.
     */
    private var isClientRegistered = false
    /**
     * Tracked apart from isClientRegistered because install events attach and detach the observer
     * on their own while the client stays registered.
     */
    private var contentObserverRegistered = false

    private val appInstallHelper = AppInstallHelper(AppConfigsCPContract.PACKAGE_NAME, context,
        object : AppInstallHelper.AppInstallStateUpdate {
            override fun onAppAdded() {
                registerContentProviderObserver()
            }

            override fun onAppRemoved() {
                unregisterContentProviderObserver()
            }

        })

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Each change notification triggers a full re-query rather than reading the change itself.
     */
    private val contentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            launchConfigRequest()
        }
    }

    /**
     * Runs after the property initializers above, so scope and contentObserver already exist. The
     * listener therefore gets one result even if registerObserver is never called.
     */
    init {
        launchConfigRequest()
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



    /**
     * Only the exact per-package URI triggers the observer, because descendant notifications are
     * off. On failure the flag stays false, so a later onAppAdded tries again.
     */
    private fun registerContentProviderObserver() {
        if (!contentObserverRegistered) {
            try {
                context.contentResolver.registerContentObserver(
                    AppConfigsCPContract.createUriWithParams(context.packageName), false, contentObserver
                )
                contentObserverRegistered = true
            } catch (e: Exception) {
                Log.d(
                    TAG, "Failed to register content observer (probably the application is not installed)", e
                )
            }
        }
    }

    private fun unregisterContentProviderObserver() {
        if (contentObserverRegistered) {
            context.contentResolver.unregisterContentObserver(contentObserver)
            contentObserverRegistered = false
        }
    }

    private fun launchConfigRequest() {
        scope.launch {
            val config = getAppConfig() // Perform operations on the IO thread
            withContext(Dispatchers.Main) {
                listener(config) // Switch to the main thread to notify the listener
            }
        }
    }

    /**
     * Blocks the calling thread and queries the shared CONTENT_URI, not the per-package one. It
     * returns null when the query yields no cursor or an empty cursor, and reads only the first
     * row. A class version that is not a Long becomes 1, and a json value that is not a String
     * becomes null.
     */
    fun getAppConfig(): AppConfig? {
        return context.contentResolver.query(
            AppConfigsCPContract.CONTENT_URI, arrayOf(AppConfigsCPContract.Columns.CLASS_VERSION, AppConfigsCPContract.Columns.JSON), null, null, null
        )?.use {
            if (it.moveToFirst()) {
                AppConfig(
                    classVersion = (CursorParser.getObject(it, AppConfigsCPContract.Columns.CLASS_VERSION) as? Long)?.toInt() ?: APP_CONFIG_VERSION,
                    json = CursorParser.getObject(it, AppConfigsCPContract.Columns.JSON) as? String
                )
            } else null
        }
    }

    /**
     * Destroy the object, terminate any ongoing operations, and clean up allocated resources.
     */
    fun destroy() {
        // Unregistering first stops new change notifications from launching requests before the
        // scope is cancelled.
        unregisterObserver()
        scope.cancel()
    }
}
