/*
 * Holds the authority, content URI and column names for a provider of tire data whose rows carry a
 * JSON column. The notification URI has the same scheme, authority and table path as CONTENT_URI.
 */
package com.talnemex.pscoresdk.data.tire

import android.net.Uri
import android.provider.BaseColumns

object TireDataContentProviderContract {

    const val PACKAGE_NAME = "com.talnemex.pscore"
    const val AUTHORITY = "$PACKAGE_NAME.tire_data_provider"

    val CONTENT_TYPE = "vnd.android.cursor.item/${AUTHORITY}.tire_data}"

    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/${Columns.TABLE_NAME}")

    interface Columns : BaseColumns {
        companion object {
            const val TABLE_NAME = "tire_data"
            const val JSON = "json"
        }
    }

    fun createNotificationUri(): Uri = Uri.Builder()
        .scheme("content")
        .authority(AUTHORITY)
        .path(Columns.TABLE_NAME)
        .build()

}
