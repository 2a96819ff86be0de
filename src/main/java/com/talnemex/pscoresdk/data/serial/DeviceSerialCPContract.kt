/*
 * Describes the device-serial content provider: its authority, the owning package, the single
 * table with its serial and type columns, the two serial type values and the placeholder for an
 * unknown serial, plus the URIs built from these.
 */
package com.talnemex.pscoresdk.data.serial

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

object DeviceSerialCPContract {

    const val AUTHORITY = "com.talnemex.pscore.device_serial_provider"
    const val PACKAGE_NAME = "com.talnemex.pscore"

    const val TYPE_KNOX = "knox"
    const val TYPE_LEGACY = "legacy"

    /**
     * The client and toDeviceSerial treat this placeholder exactly like a missing serial.
     */
    const val UNKNOWN = "unknown"

    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/${Columns.TABLE_NAME}")
    val CONTENT_TYPE = "vnd.android.cursor.item/$AUTHORITY.${Columns.TABLE_NAME}}"

    /**
     * PSCore content provider table contract
     */
    interface Columns : BaseColumns {
        companion object {
            const val TABLE_NAME = "device_serial"
            const val SERIAL = "serial"
            const val SERIAL_TYPE = "type"
        }
    }

    fun createNotificationUri(): Uri {
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .path(Columns.TABLE_NAME)
            .build()
    }

}
