/*
 * Names shared with the core app's activity-starter provider: its authority and content URI, the
 * call method name, and the Bundle key for each Intent part.
 */
package com.talnemex.pscoresdk.activity

import android.net.Uri

internal object ActivityStarterCPContract {
    const val PACKAGE_NAME = "com.talnemex.pscore"
    const val AUTHORITY = "$PACKAGE_NAME.activity_starter_provider"
    const val START_ACTIVITY_METHOD_NAME = "startActivity"

    const val COMPONENT_KEY = "component"
    const val DATA_KEY = "data"
    const val FLAGS_KEY = "flags"
    const val ACTION_KEY = "action"
    const val CATEGORIES_KEY = "categories"
    const val EXTRAS_KEY = "extras"

    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY")
}
