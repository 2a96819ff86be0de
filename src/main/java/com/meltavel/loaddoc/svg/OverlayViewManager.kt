/*
 * Exposes the overlay to React Native as a native component and turns its "points" string prop
 * into the view's corner fractions. The parser divides each corner coordinate by the view box
 * width or height. This lets JavaScript send coordinates in any reference size while the view
 * draws them scaled to its own pixels. Once all corners are set, it requests a redraw.
 */
package com.meltavel.loaddoc.svg

import com.meltavel.loaddoc.analytics.Log
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class OverlayViewManager : SimpleViewManager<OverlayView?>() {
  override fun createViewInstance(reactContext: ThemedReactContext): OverlayView {
    return OverlayView(reactContext)
  }

  /**
   * The name returned here is the component name that JavaScript refers to.
   */
  override fun getName(): String {
    return "Overlay"
  }

  // Expects "width,height x,y x,y x,y x,y": the view box size, then the corners in
  // top-left, top-right, bottom-right, bottom-left order
  @ReactProp(name = "points")
  fun setPoints(overlayView: OverlayView, value: String) {
    // Malformed input throws inside this block: fewer than five segments, a pair without a comma,
    // or a non-numeric value. The exception is logged, not rethrown. Corners assigned before the
    // failing step keep their new values.
    try {
      val segments = value.split(" ");
      val viewBoxWidthAndHeight = segments[0];
      // Despite the names, each of these holds a whole "x,y" pair for one corner, in the order the
      // prop string gives them. Any segments after the fifth are ignored.
      val topLeftX = segments[1];
      val topRightX = segments[2];
      val bottomRightX = segments[3];
      val bottomLeftX = segments[4];
      val viewBoxDimensions = viewBoxWidthAndHeight.split(",").map(String::toFloat);
      val viewBoxWidth = viewBoxDimensions[0];
      val viewBoxHeight = viewBoxDimensions[1];

      val topLeftValues = topLeftX.split(",");
      val topLeftXInPixels = topLeftValues[0];
      val topLeftYInPixels = topLeftValues[1];
      // Example: with "400,300 100,60 ..." the top-left corner becomes 100/400 = 0.25 across and
      // 60/300 = 0.2 down.
      overlayView.topLeftX = topLeftXInPixels.toFloat() / viewBoxWidth;
      overlayView.topLeftY = topLeftYInPixels.toFloat() / viewBoxHeight;

      val topRightValues = topRightX.split(",");
      val topRightXInPixels = topRightValues[0];
      val topRightYInPixels = topRightValues[1];
      overlayView.topRightX = topRightXInPixels.toFloat() / viewBoxWidth;
      overlayView.topRightY = topRightYInPixels.toFloat() / viewBoxHeight;

      val bottomRightValues = bottomRightX.split(",");
      val bottomRightXInPixels = bottomRightValues[0];
      val bottomRightYInPixels = bottomRightValues[1];
      overlayView.bottomRightX = bottomRightXInPixels.toFloat() / viewBoxWidth;
      overlayView.bottomRightY = bottomRightYInPixels.toFloat() / viewBoxHeight;

      val bottomLeftValues = bottomLeftX.split(",");
      val bottomLeftXInPixels = bottomLeftValues[0];
      val bottomLeftYInPixels = bottomLeftValues[1];
      overlayView.bottomLeftX = bottomLeftXInPixels.toFloat() / viewBoxWidth;
      overlayView.bottomLeftY = bottomLeftYInPixels.toFloat() / viewBoxHeight;

      // postInvalidate queues a redraw and can be called from a thread other than the UI thread.
      overlayView.postInvalidate();

    } catch (e: Exception) {
      Log.warn("Unable to set overlay points $value: %s", e)
    }
  }
}
