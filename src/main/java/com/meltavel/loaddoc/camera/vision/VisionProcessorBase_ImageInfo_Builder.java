/*
 * Mutable builder for ImageInfo. Chained setters store size and rotation, and build copies the
 * current values into a new immutable instance. toBuilder and builder(source) start from an
 * existing instance's values. build throws NullPointerException if size was never set, while
 * rotation defaults to 0.
 */
package com.meltavel.loaddoc.camera.vision;

import com.google.android.gms.common.images.Size;

public final class VisionProcessorBase_ImageInfo_Builder {
  private Size size;
  private int rotationDegrees;
  private VisionProcessorBase_ImageInfo_Builder() {
  }

  private void init(VisionProcessorBase.ImageInfo source) {
    size = source.size();
    rotationDegrees = source.rotationDegrees();
  }

  /**
   * The builder can be reused: each call makes a fresh instance from whatever values are set at
   * that moment, and later setter calls do not affect instances already built.
   */
  public VisionProcessorBase.ImageInfo build() {
    return new AutoValue_VisionProcessorBase_ImageInfo(
        this.size,
        this.rotationDegrees);
  }

  public static VisionProcessorBase_ImageInfo_Builder builder() {
    return new VisionProcessorBase_ImageInfo_Builder();
  }

  public static VisionProcessorBase_ImageInfo_Builder toBuilder(VisionProcessorBase.ImageInfo source) {
    VisionProcessorBase_ImageInfo_Builder builder = new VisionProcessorBase_ImageInfo_Builder();
    builder.init(source);
    return builder;
  }

  public static VisionProcessorBase_ImageInfo_Builder builder(VisionProcessorBase.ImageInfo source) {
    return VisionProcessorBase_ImageInfo_Builder.toBuilder(source);
  }

  public final VisionProcessorBase_ImageInfo_Builder size(Size size) {
    this.size = size;
    return this;
  }

  public final VisionProcessorBase_ImageInfo_Builder rotationDegrees(int rotationDegrees) {
    this.rotationDegrees = rotationDegrees;
    return this;
  }
}
