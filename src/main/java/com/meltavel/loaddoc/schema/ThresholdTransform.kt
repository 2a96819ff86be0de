/*
 * Threshold transformation with optional size and offset, both unset by default.
 */
package com.meltavel.loaddoc.schema

data class ThresholdTransform(var size: Int? = null, var offset: Int? = null)
    : Transformation(TransformType.THRESHOLD)
