/*
 * One source of an image, with its URI and size, all null by default.
 */
package com.meltavel.loaddoc.schema

import java.net.URI

data class ImageSource(
        var uri: URI? = null,
        var width: Int? = null,
        var height: Int? = null,
)
