/*
 * Reads the latest TPMS monitor event as JSON from a content provider and turns change
 * notifications into a Flow of parsed events. tireDataFlow first emits a snapshot, then queries
 * again through getTireData each time its ContentObserver fires. Installing or removing the
 * provider app registers or unregisters that observer, and registeredContentObservers stops it
 * from being registered twice. addCallback collects the flow in an IO scope and skips null events
 * until destroy cancels the scope.
 */
package com.talnemex.pscoresdk.data.tire

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import java.util.Collections

import com.google.gson.Gson
import com.talnemex.ipc.core.AppInstallHelper
import com.talnemex.pscoresdk.config.settings.CursorParser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import timber.log.Timber

/**
 * The no-argument Handler binds to the constructing thread's Looper, and observer callbacks run on
 * that thread.
 */
class TireDataClient(private val context: Context, val handler: Handler = Handler()) {
    /**
     * Every addCallback collection shares this Job, so one cancel stops them all.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Guards each observer against registering twice or unregistering when not registered, since
     * install events and flow close both toggle it.
     */
    private val registeredContentObservers = Collections.synchronizedSet(mutableSetOf<ContentObserver>())

    private fun registerContentProviderObserver(contentObserver: ContentObserver) {
        // Registering again on a later onAppAdded would deliver each change twice.
        if (!registeredContentObservers.contains(contentObserver)) {
            try {
                context.contentResolver.registerContentObserver(TireDataContentProviderContract.createNotificationUri(), false, contentObserver)
                // The observer is recorded only after registration succeeds, so a registration
                // that throws can be retried on onAppAdded.
                registeredContentObservers.add(contentObserver)
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun unregisterContentProviderObserver(contentObserver: ContentObserver) {
        // The observer is unregistered only when remove returns true, so awaitClose after
        // onAppRemoved does not unregister it a second time.
        if (registeredContentObservers.remove(contentObserver)) {
            context.contentResolver.unregisterContentObserver(contentObserver)
        }
    }

    /**
     * Each collector runs this block and gets its own observer and install listener.
     */
    val tireDataFlow = callbackFlow {
        // The value is null when the query returns no cursor or no row.
        send(getTireData())
        val contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                super.onChange(selfChange, uri)
                // onChange runs on the handler thread, outside the coroutine, so trySend is used
                // instead of suspending send.
                trySend(getTireData())
            }
        }

        registerContentProviderObserver(contentObserver)

        // Follow the provider app being installed or removed to keep the observer in sync
        val appInstallHelper = AppInstallHelper("com.talnemex.pscore", context, object : AppInstallHelper.AppInstallStateUpdate {
            override fun onAppAdded() {
                registerContentProviderObserver(contentObserver)
            }

            override fun onAppRemoved() {
                unregisterContentProviderObserver(contentObserver)
            }
        })
        appInstallHelper.registerAppInstallListener()

        // This runs when collection is cancelled, for example by destroy, and releases both
        // registrations.
        awaitClose {
            unregisterContentProviderObserver(contentObserver)
            appInstallHelper.unregisterAppInstallListener()
        }
    }

    fun addCallback(listener: (TpmsMonitorEvent) -> Unit) {
        // Each call starts a separate collection, so two calls query the provider twice for each
        // change.
        tireDataFlow.onEach{
            if (it != null)
                listener(it)
        }.launchIn(scope)
    }

    fun destroy() {
        scope.cancel()
    }

    /**
     * The query runs synchronously on the caller's thread, and when onChange calls it, that is the
     * handler's thread.
     */
    fun getTireData(): TpmsMonitorEvent? {
        val cursor = context.contentResolver.query(
            TireDataContentProviderContract.CONTENT_URI,
            arrayOf("json"),
            null,
            null,
            null
        )
        // use closes the cursor, and only the first row is read.
        return cursor?.use {
            if (it.moveToFirst()) {
                val json = CursorParser.getObject(it, "json") as? String
                // If the column is not a String, json is null and fromJson returns null.
                Gson().fromJson(json, TpmsMonitorEvent::class.java)
            } else {
                null
            }
        }
    }
}
