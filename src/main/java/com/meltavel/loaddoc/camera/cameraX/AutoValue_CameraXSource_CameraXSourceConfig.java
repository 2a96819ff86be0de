/*
 * Immutable holder for the three camera config values, with equality and hashing by value, so two
 * configs with the same rotation, file and settings compare equal.
 */
package com.meltavel.loaddoc.camera.cameraX;

import com.meltavel.loaddoc.schema.CameraSettings;

import java.io.File;

final class AutoValue_CameraXSource_CameraXSourceConfig extends CameraXSource.CameraXSourceConfig {

  private final int rotation;

  private final File capturedImageFile;

  private final CameraSettings cameraSettings;

  /**
   * Stores the references as given; a null file or null settings is accepted.
   */
  AutoValue_CameraXSource_CameraXSourceConfig(
      int rotation,
      File capturedImageFile,
      CameraSettings cameraSettings) {
    this.rotation = rotation;
    this.capturedImageFile = capturedImageFile;
    this.cameraSettings = cameraSettings;
  }

  @Override
  public int rotation() {
    return rotation;
  }

  @Override
  public File capturedImageFile() {
    return capturedImageFile;
  }

  @Override
  public CameraSettings cameraSettings() {
    return cameraSettings;
  }

  @Override
  public String toString() {
    return "CameraXSourceConfig{"
        + "rotation=" + rotation + ", "
        + "capturedImageFile=" + capturedImageFile + ", "
        + "cameraSettings=" + cameraSettings
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any CameraXSourceConfig implementation can compare equal, because the other object's values
    // are read through its accessors; a null field matches only null.
    if (o instanceof CameraXSource.CameraXSourceConfig) {
      CameraXSource.CameraXSourceConfig that = (CameraXSource.CameraXSourceConfig) o;
      return this.rotation == that.rotation()
          && (this.capturedImageFile == null ? that.capturedImageFile() == null : this.capturedImageFile.equals(that.capturedImageFile()))
          && (this.cameraSettings == null ? that.cameraSettings() == null : this.cameraSettings.equals(that.cameraSettings()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each field in declaration order by multiplying by 1000003 and XORing in its hash, with
    // null counting as 0, so equal configs always get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= rotation;
    h$ *= 1000003;
    h$ ^= (capturedImageFile == null) ? 0 : capturedImageFile.hashCode();
    h$ *= 1000003;
    h$ ^= (cameraSettings == null) ? 0 : cameraSettings.hashCode();
    return h$;
  }

}
