/*
 * Stores a device serial under one string key in a Preferences DataStore named device_serial, and
 * reads it back. Each call switches to the injected dispatcher. Writes go through edit, and reads
 * take the first snapshot that the data flow emits.
 */
package com.talnemex.pscoresdk.data.serial

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

private val Context.dataStore: DataStore<Preferences> by preferencesDataStore("device_serial")

class JetpackDataStoreDeviceSerialStorage(
    internal val context: Context,
    private val dispatcher: CoroutineDispatcher
): DeviceSerialClient.Storage {

    suspend fun clear() = withContext(dispatcher) {
        context.dataStore.edit {
            it.clear()
        }
    }

    override suspend fun setDeviceSerial(value: String?) {
        withContext(dispatcher) {
            // Null or empty values are ignored, so any serial stored earlier is kept rather than
            // erased. Only clear removes it.
            if (!value.isNullOrEmpty()) {
                context.dataStore.edit {
                    it[stringPreferencesKey(KEY_DEVICE_SERIAL)] = value
                }
            }
        }
    }

    override suspend fun deviceSerial(): String? = withContext(dispatcher) {
        // Returns null when nothing has been stored yet, or after clear.
        context.dataStore.data.first()[stringPreferencesKey(KEY_DEVICE_SERIAL)]
    }

    companion object {
        private const val KEY_DEVICE_SERIAL = "device.serial.key"
    }
}
