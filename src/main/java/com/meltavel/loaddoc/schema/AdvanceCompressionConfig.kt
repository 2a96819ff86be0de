/*
 * Mutable compression settings with defaults: sizeKB 50, method 0, pass 6, quality 75.
 */
package com.meltavel.loaddoc.schema

data class AdvanceCompressionConfig(
  var sizeKB: Int = 50,
  var method: Int = 0,
  var pass: Int = 6,
  var quality: Int = 75
)
