/*
 * Mutable builder for CameraXSourceConfig: each setter records a value and returns the builder for
 * chaining, and build() copies the values into a new AutoValue_CameraXSource_CameraXSourceConfig.
 * Fields start at 0 and null, and build() does not check them, so an unset file or settings
 * reaches the config as null.
 */
package com.meltavel.loaddoc.camera.cameraX;

import com.meltavel.loaddoc.schema.CameraSettings;

import java.io.File;

public final class CameraXSource_CameraXSourceConfig_Builder {
  private CameraSettings cameraSettings;
  private File capturedImageFile;
  private int rotation;

  /**
   * Private so that instances come only from builder() or toBuilder().
   */
  private CameraXSource_CameraXSourceConfig_Builder() {}

  // Copies all values from an existing config
  private void init(CameraXSource.CameraXSourceConfig input) {
    rotation = input.rotation();
    capturedImageFile = input.capturedImageFile();
    cameraSettings = input.cameraSettings();
  }

  public CameraXSource.CameraXSourceConfig build() {
    return new AutoValue_CameraXSource_CameraXSourceConfig(rotation, capturedImageFile, cameraSettings);
  }

  public static CameraXSource_CameraXSourceConfig_Builder builder() {
    return new CameraXSource_CameraXSourceConfig_Builder();
  }

  /**
   * Starts from an existing config so a caller can change one value, e.g. capturedImageFile, and
   * keep the rest.
   */
  public static CameraXSource_CameraXSourceConfig_Builder toBuilder(CameraXSource.CameraXSourceConfig input) {
    CameraXSource_CameraXSourceConfig_Builder builder = new CameraXSource_CameraXSourceConfig_Builder();
    builder.init(input);
    return builder;
  }

  /**
   * Same as toBuilder, under the other name.
   */
  public static CameraXSource_CameraXSourceConfig_Builder builder(CameraXSource.CameraXSourceConfig input) {
    return toBuilder(input);
  }

  public final CameraXSource_CameraXSourceConfig_Builder rotation(int value) {
    this.rotation = value;
    return this;
  }

  public final CameraXSource_CameraXSourceConfig_Builder capturedImageFile(File value) {
    this.capturedImageFile = value;
    return this;
  }

  public final CameraXSource_CameraXSourceConfig_Builder cameraSettings(CameraSettings value) {
    this.cameraSettings = value;
    return this;
  }
}
