/*
 * Blurriness vision settings: word-count threshold defaults to 50, minimum word length to 3.
 */
package com.meltavel.loaddoc.schema

data class VisionBlurrinessSettings(
    val wordsCountThreshold: Int? = 50,
    val minWordLength: Int? = 3
) : VisionSettings(VisionType.BLURRINESS)
