/*
 * Holds a target size and the vision processors to run, and answers type queries over that list,
 * which by default holds one page processor.
 */
package com.meltavel.loaddoc.schema

open class UseCaseSettings(
    var targetSize: Size?,
    var visionProcessors: List<VisionSettings>? = listOf(VisionPageSettings())
) {
    /**
     * A null list gives false, and so does a list holding only NONE entries.
     */
    fun visionEnabled(): Boolean {
        return visionProcessors?.any { it.type != VisionType.NONE } ?: false
    }

    /**
     * Text vision means the same three types that getTextVisionSettings filters on.
     */
    fun hasTextVision(): Boolean {
        return visionProcessors?.any { it.type == VisionType.OCR || it.type == VisionType.BLURRINESS || it.type == VisionType.TRAILER_NUMBER } ?: false
    }

    fun hasVisionType(type: VisionType): Boolean {
        return visionProcessors?.any { it.type == type } ?: false
    }

    /**
     * Returns the first match only, so later entries of the same type are ignored.
     */
    fun getVisionSettings(type: VisionType): VisionSettings? {
        return visionProcessors?.find { it.type == type }
    }

    fun getTextVisionSettings(): List<VisionSettings>? {
        return visionProcessors?.filter { it.type == VisionType.OCR || it.type == VisionType.BLURRINESS || it.type == VisionType.TRAILER_NUMBER }
    }
}
