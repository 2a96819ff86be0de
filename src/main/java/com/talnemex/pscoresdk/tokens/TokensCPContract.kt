package com.talnemex.pscoresdk.tokens

import android.net.Uri
import android.provider.BaseColumns

object TokensCPContract {

    const val PACKAGE_NAME = "com.talnemex.pscore"
    const val TABLE_NAME = "tokens"
    const val AUTHORITY = "$PACKAGE_NAME.tokens_provider"

    val CONTENT_TYPE = "vnd.android.cursor.item/$AUTHORITY.$TABLE_NAME}"

    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/$TABLE_NAME")

    interface TokenColumns : BaseColumns {
        companion object {
            const val CLASS_VERSION = "class_version"
            const val USER_ID = "user_id"
            const val ACCESS_TOKEN = "access_token"
            const val TOKEN_REFRESH_ERROR = "token_refresh_error"

            val ALL_FIELDS = arrayOf(CLASS_VERSION, USER_ID, ACCESS_TOKEN, TOKEN_REFRESH_ERROR)

            const val CURRENT_CLASS_VERSION = 1
        }
    }

    /**
     * For example, .../tokens/42 gives 42. Plain .../tokens gives null because "tokens" is not a
     * number, and so does any URI that does not start with CONTENT_URI.
     */
    fun getUserIdFromUri(uri: Uri): Long? {
        val uriString = uri.toString()
        val contentTypeUriForTokensString = CONTENT_URI.toString()

        return if (uriString.startsWith(contentTypeUriForTokensString)) {
            uri.lastPathSegment?.toLongOrNull()
        } else null
    }

    /**
     * The default of -1 means no user and gives the URI for the whole table; any other id is
     * appended as a path segment.
     */
    fun createNotificationUri(userId: Long = -1): Uri =
        Uri.Builder()
            .scheme("content")
            .authority(AUTHORITY)
            .path(TABLE_NAME)
            .also { builder ->
                if (userId != -1L) builder.appendPath(userId.toString())
            }
            .build()
}
