/*
 * Groups flash mode, preview and image-capture settings. Each is nullable and defaults to AUTO or
 * to a new default object for each instance.
 */
package com.meltavel.loaddoc.schema

import com.google.gson.annotations.SerializedName

data class CameraSettings(
  var flashMode: FlashMode? = FlashMode.AUTO,
  var previewSettings: PreviewSettings? = PreviewSettings(),
  var imageCaptureSettings: ImageCaptureSettings? = ImageCaptureSettings()
) {
  /**
   * With Gson, these constants are written and read as "auto", "on" and "off" instead of their
   * uppercase names.
   */
  enum class FlashMode {
    @SerializedName("auto")
    AUTO,

    @SerializedName("on")
    ON,

    @SerializedName("off")
    OFF
  }
}
