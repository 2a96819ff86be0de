/*
 * Looks up the device serial by reading system properties through reflection, then falls back to
 * the build serial and then to the secure Android ID. The lookup runs lazily on the first
 * deviceSerial call. Its result, including null, is reused for later calls on the same instance.
 */
package com.talnemex.pscoresdk.data.serial

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

/**
 * Get device serial using a lazy evaluated reflection method.
 */

class LegacySource(
    private val context: Context,
): DeviceSerialClient.Source {

    private val reflectionSerial: String? by lazy {
        var serial: String? = null
        try {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val get = systemProperties.getMethod("get", String::class.java, String::class.java)
            // The properties are tried in the order ril.serialnumber, ro.serialno,
            // sys.serialnumber. With the empty default, a missing property gives an empty string,
            // which moves the lookup on to the next property.
            serial = get.invoke(systemProperties, "ril.serialnumber", "") as String
            if (TextUtils.isEmpty(serial)) {
                serial = get.invoke(systemProperties, "ro.serialno", "") as String
            }
            if (TextUtils.isEmpty(serial)) {
                serial = get.invoke(systemProperties, "sys.serialnumber", "") as String
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This block runs even when reflection throws, so the fallbacks still apply after a
            // failure.
            if (TextUtils.isEmpty(serial)) {
                serial = Build.SERIAL
            }
            if (TextUtils.isEmpty(serial)) {
                serial = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            }
            // The literal unknown counts as no serial, which is the same rule PSCoreSource uses.
            if (serial == "unknown") {
                serial = null
            }
        }
        serial
    }

    override suspend fun deviceSerial(): String? {
        return reflectionSerial
    }
}
