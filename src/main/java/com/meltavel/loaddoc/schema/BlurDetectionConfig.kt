/*
 * Blur detection settings; wordsCount and laplaceVariance default to null, and localDetectorOnly
 * defaults to false.
 */
package com.meltavel.loaddoc.schema

data class BlurDetectionConfig(
  var wordsCount: Int? = null,
  var laplaceVariance: Int? = null,
  var localDetectorOnly: Boolean? = false
)
