/*
 * Asks a content provider for the device serial and reads the serial column of the first row on
 * the injected dispatcher.
 */
package com.talnemex.pscoresdk.data.serial

import android.content.Context

import com.talnemex.pscoresdk.config.settings.CursorParser

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import timber.log.Timber

class PSCoreSource(
    private val context: Context,
    private val dispatcher: CoroutineDispatcher
): DeviceSerialClient.Source {

    override suspend fun deviceSerial(): String? = withContext(dispatcher) {
        var serial: String? = null
        // If query returns null, use is skipped and the result stays null.
        context.contentResolver.query(
            DeviceSerialCPContract.CONTENT_URI,
            arrayOf<String?>("serial"),
            null, null, null
        )
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val s = CursorParser.getObject(cursor, "serial") as String
                    // A value of unknown is mapped to null, so callers treat it like a missing
                    // serial.
                    if (s == "unknown") {
                        serial = null
                    } else {
                        serial = s
                    }
                } else {
                    // An empty cursor is logged as an error and gives null.
                    Timber.e("Unknown device serial.  Is PS Core installed? Or is this A10+ device that needs knox activated first?")
                    serial = null
                }
            }
        return@withContext serial
    }
}
