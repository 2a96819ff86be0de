/*
 * Base vision settings: a type plus a nullable detection-override flag, both defaulting off.
 */
package com.meltavel.loaddoc.schema

open class VisionSettings(
    val type: VisionType = VisionType.NONE,
    val enableDetectionOverride: Boolean? = false
)
