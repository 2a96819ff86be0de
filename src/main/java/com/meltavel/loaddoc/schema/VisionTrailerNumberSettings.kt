/*
 * Trailer-number settings that fix the type and turn the override on, with optional ignored
 * values.
 */
package com.meltavel.loaddoc.schema

data class VisionTrailerNumberSettings(
    val ignoredValues: List<String>? = null
): VisionSettings(type = VisionType.TRAILER_NUMBER, enableDetectionOverride = true)
