/*
 * Blurriness result carrying a nullable word count, tagged with the BLURRINESS type.
 */
package com.meltavel.loaddoc.schema

data class VisionProcessorBlurrinessResult(val wordsCount: Int?) :
    VisionProcessorResult(VisionType.BLURRINESS)
