/*
 * Trailer-number result holding a nullable value and bounding box, tagged TRAILER_NUMBER.
 */
package com.meltavel.loaddoc.schema

data class VisionProcessorTrailerNumberResult(
    val value: String?,
    val boundingBox: BoundingBox?
) : VisionProcessorResult(VisionType.TRAILER_NUMBER)
