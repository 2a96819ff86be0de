/*
 * Holds four optional corner points for a perspective transformation, tagged PERSPECTIVE.
 */
package com.meltavel.loaddoc.schema

data class PerspectiveTransform(
    var topLeft: Point? = null,
    var topRight: Point? = null,
    var bottomLeft: Point? = null,
    var bottomRight: Point? = null
) : Transformation(TransformType.PERSPECTIVE)
