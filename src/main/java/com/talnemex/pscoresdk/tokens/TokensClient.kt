/*
 * Reads and invalidates per-user access tokens through a content provider, and passes provider
 * change notifications on to callbacks. Callers add global listeners, which receive the user id,
 * or per-user listeners. The first listener starts install tracking for a package and registers a
 * ContentObserver. Removing the last listener tears both down. The observer reads the user id from
 * the changed URI and calls copies of the listener lists taken under a shared lock. Queries run
 * synchronously, or through callback overloads that query on the IO dispatcher and deliver on the
 * main dispatcher.
 */
package com.talnemex.pscoresdk.tokens

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import com.talnemex.ipc.core.AppInstallHelper
import com.talnemex.pscoresdk.config.settings.CursorParser
import com.talnemex.pscoresdk.util.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class TokensClient internal constructor(private val context: Context, private val handler: Handler, private val dispatcherProvider: DispatcherProvider) {
    /**
     * Every field is nullable because toToken casts each column with as?, so a column of another
     * type yields null instead of throwing.
     */
    data class Token(val classVersion: Int?, val userId: Long?, val accessToken: String?, val tokenRefreshError: String?)

    /**
     * This lock guards both listener collections, and the registration helpers run inside it.
     */
    private val lock = Object()
    private val listeners = mutableListOf<(userId: Long) -> Unit>()
    private val userListeners = HashMap<Long, ArrayList<() -> Unit>>()
    private val ioScope = CoroutineScope(dispatcherProvider.io())
    /**
     * Install and removal of the package add or drop the observer, so notifications resume after
     * an install without callers registering again.
     */
    private val appInstallHelper = AppInstallHelper("com.talnemex.pscore", context, object : AppInstallHelper.AppInstallStateUpdate {
        override fun onAppAdded() {
            registerContentProviderObserver()
        }

        override fun onAppRemoved() {
            unregisterContentProviderObserver()
        }
    })

    private val contentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)

            if (uri == null)
                return

            // Changes whose URI carries no user id are ignored.
            val userId = TokensCPContract.getUserIdFromUri(uri) ?: return

            // Copy both the global and the "for user" listeners so they can be called after leaving
            // the lock, otherwise it's a potential cause for a dead lock.
            val listeners: List<(userId: Long) -> Unit>
            val userListeners: List<() -> Unit>
            synchronized(lock) {
                listeners = this@TokensClient.listeners.toList()
                userListeners = this@TokensClient.userListeners[userId]?.toList() ?: emptyList()
            }

            listeners.forEach { it.invoke(userId) }
            userListeners.forEach { it.invoke() }
        }
    }

    /**
     * This flag is tracked apart from isClientRegistered because install callbacks can drop the
     * observer while listeners still exist.
     */
    private var contentObserverRegistered = false
    private var isClientRegistered = false

    /**
     * A token is invalidated by deleting its provider row. For example, delete returns 0 when
     * nothing was stored, so the result is false.
     */
    fun refreshToken(userId: Long): Boolean {
        val result = context.contentResolver.delete(TokensCPContract.CONTENT_URI,
                "user_id=?",
                arrayOf(userId.toString()))

        return result != 0
    }

    fun registerListener(userId: Long, listener: () -> Unit) {
        synchronized(lock) {
            userListeners.getOrPut(userId) { arrayListOf() }.add(listener)
            registerListenerInt()
        }
    }

    fun unregisterListener(userId: Long, listener: () -> Unit) {
        synchronized(lock) {
            // An unknown user id returns without touching the registration state.
            val uuidListeners = userListeners[userId] ?: return
            uuidListeners.remove(listener)
            // Emptied lists are removed so that the isEmpty check on the map in
            // unregisterListenerInt sees that no per-user listeners remain.
            if(uuidListeners.isEmpty()) {
                userListeners.remove(userId)
            }
            unregisterListenerInt()
        }
    }

    fun registerListener(listener: (userId: Long) -> Unit) {
        synchronized(lock) {
            listeners.add(listener)
            registerListenerInt()
        }
    }

    fun unregisterListener(listener: (userId: Long) -> Unit) {
        synchronized(lock) {
            listeners.remove(listener)
            unregisterListenerInt()
        }
    }

    /**
     * Only the first registration starts watching, and later calls do nothing.
     */
    private fun registerListenerInt() {
        if (!isClientRegistered) {
            appInstallHelper.registerAppInstallListener()
            registerContentProviderObserver()
            isClientRegistered = true
        }
    }

    private fun unregisterListenerInt() {
        // Teardown needs both collections empty. With one global and one per-user listener,
        // removing the global one keeps the observer.
        if (listeners.isEmpty() && userListeners.isEmpty() && isClientRegistered) {
            unregisterContentProviderObserver()
            appInstallHelper.unregisterAppInstallListener()
            isClientRegistered = false
        }
    }

    private fun registerContentProviderObserver() {
        if (!contentObserverRegistered) {
            try {
                // Passing true delivers changes on descendant URIs too, so per-user child URIs
                // reach onChange.
                context.contentResolver.registerContentObserver(TokensCPContract.createNotificationUri(), true, contentObserver)
                contentObserverRegistered = true
            } catch (e: Exception) {
                // On failure the flag stays false, which lets a later onAppAdded try again.
                Timber.e(e, "Failed to register content observer (probably the application is not installed)")
            }
        }
    }

    private fun unregisterContentProviderObserver() {
        if (contentObserverRegistered) {
            context.contentResolver.unregisterContentObserver(contentObserver)
            contentObserverRegistered = false
        }
    }

    fun getTokenByUserId(userId: Long, callback: (token: Token?) -> Unit) {
        ioScope.launch {
            val groups = getTokenByUserId(userId)
            // The result is computed on IO, and only the callback is switched to the main
            // dispatcher.
            withContext(dispatcherProvider.main()) {
                callback(groups)
            }
        }
    }

    fun getTokenByUserId(userId: Long): Token? {
        context.contentResolver.query(TokensCPContract.CONTENT_URI,
                TokensCPContract.TokenColumns.ALL_FIELDS,
                "user_id=?",
                arrayOf(userId.toString()),
                null).use { cursor ->
            if (cursor?.moveToFirst() == true) {
                return cursor.toToken()
            }
        }

        return null
    }

    fun getTokens(callback: (tokens: List<Token>?) -> Unit) {
        ioScope.launch {
            val groups = getTokens()
            withContext(dispatcherProvider.main()) {
                callback(groups)
            }
        }
    }

    /**
     * This returns null only when the resolver gives a null cursor, and an empty list when there
     * are no rows.
     */
    fun getTokens(): List<Token>? {
        context.contentResolver.query(TokensCPContract.CONTENT_URI,
                TokensCPContract.TokenColumns.ALL_FIELDS,
                null,
                null,
                null).use { cursor ->
            return cursor?.let { generateSequence { if (it.moveToNext()) it else null } }
                    ?.map { it.toToken() }
                    ?.toList()
        }
    }

    private fun Cursor.toToken(): Token {
        // class_version is read as a Long and narrowed to Int.
        return Token((CursorParser.getObject(this, "class_version") as? Long)?.toInt(),
                CursorParser.getObject(this, "user_id") as? Long,
                CursorParser.getObject(this, "access_token") as? String,
                CursorParser.getObject(this, "token_refresh_error") as? String)
    }
}
