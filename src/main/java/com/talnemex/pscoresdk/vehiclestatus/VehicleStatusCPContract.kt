/*
 * Holds the constants that clients use to reach the vehicle status content provider of the package
 * named here: authority, table and column names, the query URI and the notification URI.
 */
package com.talnemex.pscoresdk.vehiclestatus

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

object VehicleStatusCPContract {
    const val PACKAGE_NAME: String = "com.talnemex.pscore"

    /**
     * Resolves to "com.talnemex.pscore.vehicle_status_provider".
     */
    const val AUTHORITY: String = "$PACKAGE_NAME.vehicle_status_provider"

    /**
     * Inheriting BaseColumns brings in the standard _ID and _COUNT column names next to STATUS.
     */
    interface Columns : BaseColumns {
        companion object {
            const val TABLE_NAME: String = "vehicle_status"
            const val STATUS: String = "status"
        }
    }

    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/${Columns.TABLE_NAME}")
    val CONTENT_TYPE: String = "${ContentResolver.CURSOR_ITEM_BASE_TYPE}/" +
            "$AUTHORITY.${Columns.TABLE_NAME}}"

    fun createNotificationUri(): Uri {
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(AUTHORITY)
            .path(Columns.TABLE_NAME)
            .build()
    }
}
