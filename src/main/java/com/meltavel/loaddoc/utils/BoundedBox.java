package com.meltavel.loaddoc.utils;

import com.meltavel.loaddoc.schema.Point2f;

/**
 * The document box of a native crop result (ImageProcessor.CropResult): its four corners, in image
 * pixels, set by the native code like the other CropResult fields.
 */
public final class BoundedBox {
    private Point2f topLeft;
    private Point2f topRight;
    private Point2f bottomRight;
    private Point2f bottomLeft;
}
