/*
 * Resolves the device serial by asking a writable store first, then the legacy source, then the
 * PSCore source. The first usable answer is cached in memory and written back to the store.
 * Results are wrapped as DeviceSerial, either Available with the text or Unknown. The blocking
 * getDeviceSerial runs the same suspending lookup on the caller's thread.
 */
package com.talnemex.pscoresdk.data.serial

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * A client class to interact with third party applications and
 * receive the device serial number.
 *
 * [Source] can only be read from.
 *
 * [Storage] has read and write access.
 *
 */
class DeviceSerialClient(
    private val context: Context,
    private val storage: Storage,
    psCoreSource: PSCoreSource,
    legacySource: LegacySource
) {

    /**
     * Kept as plain Source so the lookup only relies on deviceSerial().
     */
    private val psCoreSource: Source = psCoreSource
    private val legacySource: Source = legacySource

    private var cachedDeviceSerial: String? = null

    @Deprecated("Consider calling the suspending method for device serial instead.")
    fun getDeviceSerial(): DeviceSerial {
        // runBlocking holds the calling thread until every source lookup finishes.
        return runBlocking { deviceSerialSuspending() }
    }

    suspend fun deviceSerialSuspending(): DeviceSerial {
        // Only filtered values are cached, so this always yields Available.
        cachedDeviceSerial?.let { return it.toDeviceSerial() }

        var serial = storage.deviceSerial()
        if (serial != null) {
            Timber.d("Persisted device serial [$serial]")
        } else {
            serial = legacySource.deviceSerial()
            if (serial != null) {
                Timber.d("Legacy device serial [$serial]")
            }
            // PSCore is asked only when both the store and the legacy source return null; an empty
            // string from legacy ends the chain and becomes Unknown.
            if (serial == null) {
                serial = psCoreSource.deviceSerial()
                Timber.d("PSCore device serial [$serial]")
            }
        }

        // A null, empty or unknown result is not kept, so the next call queries the sources again.
        cachedDeviceSerial = serial?.takeIf { it.isNotEmpty() && it != DeviceSerialCPContract.UNKNOWN }
        // Also writes back a value that was just read from storage.
        cachedDeviceSerial?.let { storage.setDeviceSerial(it) }

        return cachedDeviceSerial.toDeviceSerial()
    }

    sealed class DeviceSerial {
        abstract val value: String

        data class Available(override val value: String) : DeviceSerial()
        object Unknown : DeviceSerial() {
            override val value: String = DeviceSerialCPContract.UNKNOWN
        }
    }

    constructor(context: Context) : this(
        context,
        JetpackDataStoreDeviceSerialStorage(context, Dispatchers.IO),
        PSCoreSource(context, Dispatchers.IO),
        LegacySource(context)
    )

    interface Source {
        suspend fun deviceSerial(): String?
    }

    interface Storage: Source {
        suspend fun setDeviceSerial(deviceSerial: String?)
    }

}
