/*
 * A React Native bridge module that lets JavaScript send an Android broadcast carrying simple
 * extras. sendBroadcast checks the action and copies string, number and boolean values from every
 * map in the extras array into one intent. It then asks the package manager which receivers match
 * that intent and sends each of them its own explicit copy. The promise is resolved once the
 * copies are sent, or rejected before any broadcast when the input is invalid.
 */
package com.meltavel.loaddoc.android

import android.content.ComponentName
import android.content.Intent
import com.facebook.react.bridge.JSApplicationIllegalArgumentException
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType

class IntentModule(
    reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
    override fun getName() = "IntentModule"

    @ReactMethod
    fun sendBroadcast(action: String, extras: ReadableArray?, promise: Promise) {
        // An empty action string is rejected at once and nothing is broadcast.
        if (action.isEmpty()) {
            promise.reject(JSApplicationIllegalArgumentException("Invalid Action: $action"))
            return
        }
        val eventIntent = Intent(action)
        // A null extras array gives zero iterations. Keys repeated across maps overwrite earlier
        // values, so the last map wins.
        for (i in 0 until (extras?.size() ?: 0)) {
            val map = extras?.getMap(i)!!
            val iterator = map.keySetIterator()
            while (iterator.hasNextKey()) {
                val s = iterator.nextKey()
                when (map.getType(s)!!) {
                    ReadableType.String -> eventIntent.putExtra(s, map.getString(s))
                    // Every number is stored as a Double, so a JavaScript 3 reaches receivers as
                    // 3.0.
                    ReadableType.Number -> eventIntent.putExtra(s, map.getDouble(s))
                    ReadableType.Boolean -> eventIntent.putExtra(s, map.getBoolean(s))
                    else -> {
                        promise.reject(
                            JSApplicationIllegalArgumentException(
                                "Extra type for $s not supported."
                            )
                        )
                        // Returning here means an unsupported type in any map stops the whole
                        // call, and no receiver gets anything.
                        return
                    }
                }
            }
        }
        // Get receiver infos
        val receiverInfosCompat = reactApplicationContext
            .packageManager
            .queryBroadcastReceivers(eventIntent, 0)

        receiverInfosCompat.forEach {
            // Send Intent for each.
            val resolvedIntent = Intent(eventIntent)
            // Setting the component makes each copy explicit, so it is delivered only to that
            // resolved receiver.
            resolvedIntent.component = ComponentName(
                it.activityInfo.applicationInfo.packageName,
                it.activityInfo.name
            )
            reactApplicationContext.sendBroadcast(resolvedIntent)
        }
        // The promise resolves with null even when no receiver matched.
        promise.resolve(null)
    }
}
