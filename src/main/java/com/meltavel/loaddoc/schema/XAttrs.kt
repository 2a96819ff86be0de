/*
 * Mutable holder for the list of original transformations and an optional resize transformation.
 */
package com.meltavel.loaddoc.schema

data class XAttrs(
    var origTransformations: List<Transformation> = mutableListOf(),
    var resizeTransformation: Transformation? = null
)
