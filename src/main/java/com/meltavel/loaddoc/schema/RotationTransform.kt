/*
 * Rotation transformation carrying an angle in degrees, unset by default.
 */
package com.meltavel.loaddoc.schema

data class RotationTransform(var degrees: Int? = null)
    : Transformation(TransformType.ROTATION)
