/*
 * Holds the compression choice: a mode that Gson maps from "none", "basic" or "advance", plus
 * optional settings for each mode.
 */
package com.meltavel.loaddoc.schema

import com.google.gson.annotations.SerializedName

data class CompressionConfig(
  var mode: Mode = Mode.BASIC,
  var basicCompressionConfig: BasicCompressionConfig? = null,
  var advanceCompressionConfig: AdvanceCompressionConfig? = null) {
  enum class Mode {
    @SerializedName("none")
    NONE,
    @SerializedName("basic")
    BASIC,
    @SerializedName("advance")
    ADVANCE
  }
}
