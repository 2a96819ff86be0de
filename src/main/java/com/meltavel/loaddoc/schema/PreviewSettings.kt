/*
 * Preview settings fixed at a 480x640 target and one VisionPageSettings processor.
 */
package com.meltavel.loaddoc.schema

data class PreviewSettings(val unused: Int? = 0)
    : UseCaseSettings(
    targetSize = Size(width = 480, height = 640),
    visionProcessors = listOf(VisionPageSettings())
)
