/*
 * Immutable value holding a frame's size and its rotation in degrees. Instances are made through
 * the builder. Equality and hashing both use the two fields, so two instances with an equal size
 * and rotation compare equal and hash alike.
 */
package com.meltavel.loaddoc.camera.vision;

import com.google.android.gms.common.images.Size;

final class AutoValue_VisionProcessorBase_ImageInfo extends VisionProcessorBase.ImageInfo {

  private final Size size;

  private final int rotationDegrees;

  AutoValue_VisionProcessorBase_ImageInfo(
      Size size,
      int rotationDegrees) {
    // A missing size is rejected at construction because equals, hashCode and toString all use
    // size without a null check.
    if (size == null) {
      throw new NullPointerException("Null size");
    }
    this.size = size;
    this.rotationDegrees = rotationDegrees;
  }

  @Override
  public Size size() {
    return size;
  }

  @Override
  public int rotationDegrees() {
    return rotationDegrees;
  }

  @Override
  public String toString() {
    return "ImageInfo{"
        + "size=" + size + ", "
        + "rotationDegrees=" + rotationDegrees
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof VisionProcessorBase.ImageInfo) {
      VisionProcessorBase.ImageInfo that = (VisionProcessorBase.ImageInfo) o;
      return this.size.equals(that.size())
          && this.rotationDegrees == that.rotationDegrees();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and then XORing in the
    // field's hash. The multiplication may overflow int, which only wraps the bit pattern.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= size.hashCode();
    h$ *= 1000003;
    h$ ^= rotationDegrees;
    return h$;
  }

}
