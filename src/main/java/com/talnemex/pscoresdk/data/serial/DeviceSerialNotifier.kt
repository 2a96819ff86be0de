package com.talnemex.pscoresdk.data.serial

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.talnemex.ipc.core.AppInstallHelper
import com.talnemex.pscoresdk.data.serial.DeviceSerialClient.DeviceSerial
import timber.log.Timber

/**
 * A device serial notifier class to observe for device serial number.
 * It can be used to listen for changes in the [DeviceSerialClient] maintained
 * internally (which would include changes in PSCore application content
 * provider, if it exists)
 *
 * This class is a [LifecycleObserver] and can observe the lifecycle-owner
 * to register or unregister serial provider listeners.
 */
class DeviceSerialNotifier(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val handler: Handler?,
    private val deviceSerialClient: DeviceSerialClient
): LifecycleObserver {

    private var listener: ((DeviceSerial) -> Unit)? = null

    private var appInstallHelper: AppInstallHelper? = null

    /**
     * Runs on the handler's thread. It passes on only a known serial and then unregisters itself,
     * so each registration delivers at most one value.
     */
    private val contentObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            val deviceSerial = deviceSerialClient.getDeviceSerial()
            if(deviceSerial != DeviceSerial.Unknown) {
                listener?.invoke(deviceSerial)
                unregisterContentProviderObserver()
            }
        }
    }

    /**
     * Uses a main-looper handler, so onChange and the listener run on the main thread.
     */
    constructor(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        deviceSerialClient: DeviceSerialClient
    ): this(
            context,
            lifecycleOwner,
            Handler(Looper.getMainLooper()),
            deviceSerialClient
    )

    /**
     * Observes the process lifecycle. Registration starts when the app comes to the foreground and
     * ends when it leaves.
     */
    constructor(
        context: Context,
        deviceSerialClient: DeviceSerialClient
    ): this(
        context,
        ProcessLifecycleOwner.get(),
        Handler(Looper.getMainLooper()),
        deviceSerialClient
    )

    /**
     * Only one listener is held. A second call replaces the first.
     */
    fun observe(listener: (DeviceSerial) -> Unit) {
        this.listener = listener

        // if the serial is already known, deliver it right away
        val deviceSerial = deviceSerialClient.getDeviceSerial()
        if (deviceSerial != DeviceSerial.Unknown) {
            listener(deviceSerial)
            return
        }

        // otherwise wait for the content provider to report it
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Register content provider change listener here.
     * Client applications should register in the OnStart to avoid
     * missing any change related events
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun registerObserver() {
        appInstallHelper?.registerAppInstallListener()
        registerContentProviderObserver()
    }

    /**
     * Clean up content provider change listener here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun unregisterObserver() {
        unregisterContentProviderObserver()
        appInstallHelper?.unregisterAppInstallListener()
        // After a stop the listener is cleared. Changes seen after the next start reach no
        // listener unless observe is called again.
        listener = null
    }

    private fun registerContentProviderObserver() {
        try {
            // With notifyForDescendants set to false, only notifications for exactly the
            // device_serial URI trigger onChange.
            context.contentResolver.registerContentObserver(
                DeviceSerialCPContract.createNotificationUri(),
                false,
                contentObserver
            )
        } catch (e: Exception) {
            // The failure is only logged. No change events arrive until a later start registers
            // successfully.
            Timber.w(e, "Failed to register content observer (probably the application is not installed)")
        }
    }

    private fun unregisterContentProviderObserver() {
        context.contentResolver.unregisterContentObserver(contentObserver)
    }

}
