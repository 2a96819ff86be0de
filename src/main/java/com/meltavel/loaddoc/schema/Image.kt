/*
 * Describes an image as a remote file of the image type, with an optional size, a mutable list of
 * sources, transformations, extended attributes and identifiers, each nullable or empty by
 * default.
 */
package com.meltavel.loaddoc.schema

import java.net.URI
import java.util.UUID

data class Image(
        var width: Int? = null,
        var height: Int? = null,
        var source: MutableList<ImageSource> = mutableListOf(),
        var text: URI? = null,
        var transformations: List<Transformation> = mutableListOf(),
        var xAttrs: XAttrs? = null,
        var uniqueId: UUID? = null,
        var name: String? = null,
        var uri: URI? = null,
) : RemoteFile(RemoteFile.FileType.IMAGE)
