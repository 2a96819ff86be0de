/*
 * Resize transformation carrying a scale factor that defaults to 1.0.
 */
package com.meltavel.loaddoc.schema

data class ResizeTransformation(var scaleFactor: Double = 1.0)
    : Transformation(TransformType.RESIZE)
