/*
 * Wraps the Android ContentResolver to read, write, update, delete and observe JSON values
 * addressed by JSON_URI.with(key). Every provider call goes through executeContentResolver, which
 * rethrows a failure unchanged when the provider authority resolves and otherwise throws
 * BackboneNotInstalledException. Reads turn the first cursor row's value, update_timestamp and
 * origin columns into a Backbone.Entry.
 */
package com.welvavex.ttm.backbone.api.contentProviderBackbone

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import com.welvavex.ttm.backbone.api.Backbone
import com.welvavex.ttm.backbone.api.internal.JSON_URI
import com.welvavex.ttm.backbone.api.internal.with
import org.json.JSONArray
import java.util.Date

class BackboneContentResolver(
    private val context: Context
) {
    /**
     * @return entry whose data is the value encoded as JSON, or null when nothing is stored under [key]
     */
    fun read(key:String):Backbone.Entry<String>? {
        return context.executeContentResolver {
            // Null projection, selection and sort order ask for all columns; use closes the cursor
            // even if mapping throws, and a null cursor makes the result null.
            query(JSON_URI.with(key), null, null, null, null)?.use {
                // Only the first row is read; an empty cursor gives null.
                if (it.moveToFirst()) {
                    Backbone.Entry(
                        data = it.getString("value"),
                        receivedTime = it.getDate("update_timestamp"),
                        origin = it.getList("origin"))
                } else null
            }
        }
    }

    /**
     * @return Map<String, Backbone.Entry<String>> where entry keys equal backbone keys, and value is defined as for [read];
     * keys without an entry are left out
     */
    fun read(keys:Collection<String>): Map<String, Backbone.Entry<String>> {
        // One query per key; for keys [a, b] where b has no row the result is {a=entry}.
        return keys.mapNotNull {
            read(it)?.let { value ->
                it to value
            }
        }.toMap()
    }

    fun registerObserver(key: String, observer: ContentObserver) {
        context.executeContentResolver {
            // notifyForDescendants is false, so only changes notified on exactly this key's URI
            // reach the observer.
            registerContentObserver(JSON_URI.with(key),false,observer)
        }
    }

    fun registerObserver(keys:Collection<String>, observer: ContentObserver) {
        // The same observer is registered under every key, so one unregisterObserver call detaches
        // it from all of them.
        keys.forEach { registerObserver(it,observer) }
    }

    fun unregisterObserver(observer: ContentObserver) {
        context.contentResolver.unregisterContentObserver(observer)
    }

    fun write(key:String,json:String) {
        context.executeContentResolver {
            // Only the value column is sent; update_timestamp and origin are not set here.
            insert(JSON_URI.with(key),ContentValues().add("value",json))
        }
    }

    fun update(key:String,keyValues:List<Pair<String, String?>>) {
        context.executeContentResolver {
            // A null value in keyValues is put as a null column value; selection and its arguments
            // are null.
            update(JSON_URI.with(key),
                ContentValues().also { contentValues ->
                    keyValues.forEach { (k, v) ->
                        contentValues.put(k, v)
                    }
                },null,null)
        }
    }

    fun delete(key:String) {
        context.executeContentResolver {
            delete(JSON_URI.with(key),null,null)
        }
    }

    private fun Cursor.getString(key: String) = getString(getColumnIndexOrThrow(key))

    /**
     * The column is read as a long and passed to Date, which takes epoch milliseconds.
     */
    private fun Cursor.getDate(key: String): Date = Date(getLong(getColumnIndexOrThrow(key)))

    private fun Cursor.getList(key: String): List<String> {
        // The origin column must hold a JSON array string, e.g. ["a","b"] becomes listOf("a",
        // "b"); other text throws JSONException.
        val array = JSONArray(getString(key))
        return (0 until array.length()).map { array.getString(it) }
    }

    private fun ContentValues.add(key: String, value: String): ContentValues {
        put(key, value)
        return this
    }

    /**
     * Runs [behaviour] on the content resolver; a failure is reported as [BackboneNotInstalledException]
     * when the backbone content provider is not present.
     */
    private fun <T> Context.executeContentResolver(behaviour: ContentResolver.() -> T): T {
        try {
            return behaviour(contentResolver)
        } catch (e: Exception) {
            // A failure while the provider is present is the caller's to handle, so it is not
            // masked as a missing install.
            if (backboneIsInstalled()) {
                throw e
            }
            throw BackboneNotInstalledException()
        }
    }

    private fun Context.backboneIsInstalled(): Boolean {
        // resolveContentProvider returns null when no provider with this authority is installed.
        return packageManager.resolveContentProvider("com.welvavex.ttm.backbone.sensor-content-provider-v2", 0) != null
    }
}
