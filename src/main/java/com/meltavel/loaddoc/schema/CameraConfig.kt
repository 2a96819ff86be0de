/*
 * Camera option saying whether flash is forced, which is off by default.
 */
package com.meltavel.loaddoc.schema

data class CameraConfig(
  var shouldForceFlash: Boolean = false
)
