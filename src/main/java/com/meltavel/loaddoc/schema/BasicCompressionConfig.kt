/*
 * Mutable compression settings holding only a quality value, which defaults to 75.
 */
package com.meltavel.loaddoc.schema

data class BasicCompressionConfig(
  var quality: Int = 75
)
