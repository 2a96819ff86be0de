package com.welvavex.ttm.backbone.api.internal

import android.net.Uri

/**
 * Base of every data URI of the Backbone content provider; a key's value is at JSON_URI/key.
 */
val JSON_URI: Uri = Uri.parse("content://com.welvavex.ttm.backbone.sensor-content-provider-v2/json")

/**
 * Appends the key as path segments; a key such as "user/eld/exemptions" keeps its slashes.
 */
fun Uri.with(key: String): Uri = buildUpon().appendEncodedPath(key).build()
