/*
 * Page result carrying a nullable bounding box, tagged with the PAGE type.
 */
package com.meltavel.loaddoc.schema

data class VisionProcessorPageResult(
    val boundingBox: BoundingBox?
) : VisionProcessorResult(VisionType.PAGE)
