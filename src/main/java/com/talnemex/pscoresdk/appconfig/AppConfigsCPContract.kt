/*
 * Names the core app's configuration provider: its authority, table and column names, and the
 * table's content URI. It also builds a per-package URI from the same authority and table path,
 * with the package name appended as the last segment.
 */
package com.talnemex.pscoresdk.appconfig

import android.content.ContentResolver
import android.net.Uri
import android.provider.BaseColumns

object AppConfigsCPContract {
    internal interface Columns : BaseColumns {
        companion object {
            const val TABLE_NAME = "app_config"
            const val CLASS_VERSION = "class_version"
            const val JSON = "json"
        }
    }

    const val PACKAGE_NAME = "com.talnemex.pscore"

    const val AUTHORITY = "$PACKAGE_NAME.app_config_provider"

    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/${AppConfigsCPContract.Columns.TABLE_NAME}")

    val CONTENT_TYPE = "vnd.android.cursor.item/$AUTHORITY.${AppConfigsCPContract.Columns.TABLE_NAME}}"

    fun createUriWithParams(packageName: String): Uri = Uri.Builder()
        .scheme(ContentResolver.SCHEME_CONTENT)
        .authority(AUTHORITY)
        .path(AppConfigsCPContract.Columns.TABLE_NAME)
        .appendPath(packageName)
        .build()
}
