/*
 * Writes, updates and deletes backbone entries, holding a per-key lock around each call. An action
 * that fails with BackboneNotInstalledException is stored for its key, and syncCache replays
 * stored actions when BackboneMonitor signals.
 */
package com.welvavex.ttm.backbone.api.contentProviderBackbone

import android.content.Context

import com.welvavex.ttm.backbone.api.Backbone
import com.welvavex.ttm.backbone.api.Publisher

import org.json.JSONObject

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class ContentProviderPublisher(context: Context) : Publisher {
    private val contentResolver = context.backboneContentResolver
    /**
     * There is one lock per key, created on first use and kept afterwards.
     */
    private val locks = ConcurrentHashMap<String, Lock>()
    private val cache = ConcurrentHashMap<String, CacheAction>()

    init {
        BackboneMonitor.register(context, { syncCache() })
    }

    override fun publish(key: String, data: JSONObject, onError: (Throwable) -> Unit) =
        safePublish(key, onError, { it.write(key, data) })

    override fun publish(input: Publisher.Input, onError: (Throwable) -> Unit) =
        safePublish(input.key, onError, { it.write(input) })

    override fun publish(update: Publisher.Update, onError: (Throwable) -> Unit) =
        safePublish(update.key, onError, { it.update(update) })

    override fun delete(key: Backbone.Key, onError: (Throwable) -> Unit) =
        safePublish(key.key, onError, { it.delete(key) })

    private fun safePublish(key: String, onError: (Throwable) -> Unit, action: (BackboneContentResolver) -> Unit) {
        try {
            locks.lock(key)
            action(contentResolver)
            // A success drops any stored action for the key, so older data is not replayed over
            // it.
            cache.remove(key)
        } catch (e: Exception) {
            if (e is BackboneNotInstalledException) {
                // Only the latest failed action per key is kept, and other exceptions are reported
                // without being stored.
                cache[key] = CacheAction(onError, action)
            }
            onError(e)
        } finally {
            locks.unlock(key)
        }
    }

    private fun syncCache() {
        // Takes every lock that exists at this moment, which blocks publishes on those keys during
        // replay. A lock created afterwards is not held.
        val held = locks.values.toList()
        held.forEach { it.lock() }
        try {
            try {
                cache.values.forEach {
                    try {
                        it.behaviour(contentResolver)
                    } catch (e: BackboneNotInstalledException) {
                        // The rethrow is caught below, so clear is skipped and all stored actions
                        // remain for the next sync.
                        throw e
                    } catch (e: Exception) {
                        try {
                            // An exception thrown by the callback is swallowed, so the loop moves
                            // on to the remaining actions.
                            it.onError(e)
                        } catch (ignored: Exception) {
                        }
                    }
                }
                cache.clear()
            } catch (ignored: BackboneNotInstalledException) {
            }
        } finally {
            held.forEach { it.unlock() }
        }
    }

    private fun ConcurrentHashMap<String, Lock>.lock(key: String) =
        getOrPut(key, { ReentrantLock() }).lock()

    private fun ConcurrentHashMap<String, Lock>.unlock(key: String) =
        getOrPut(key, { ReentrantLock() }).unlock()

    private data class CacheAction(val onError: (Throwable) -> Unit, val behaviour: (BackboneContentResolver) -> Unit)
}
