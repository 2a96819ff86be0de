/*
 * Draws a four-sided outline over the view, with each corner kept as a fraction of the view's
 * width and height, so the shape scales with whatever size layout gives the view. Each draw pass
 * fills the polygon with a faint version of the shared paint, then restores full opacity and
 * strokes the four edges on top. Whoever sets the corner fields must trigger a redraw for the
 * change to show.
 */
package com.meltavel.loaddoc.svg

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

@SuppressLint("ViewConstructor")
class OverlayView : View {
  /**
   * The defaults (0,0), (1,0), (0,1) and (1,1) place the corners on the view's own corners, so the
   * outline traces the full bounds until new points arrive.
   */
  var topLeftX = 0f
  var topLeftY = 0f
  var topRightX = 1f
  var topRightY = 0f
  var bottomLeftX = 0f
  var bottomLeftY = 1f
  var bottomRightX = 1f
  var bottomRightY = 1f

  constructor(context: Context) : super(context)

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

  private fun Float.dpToPx(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this,
                                                                resources.displayMetrics)

  private val paint by lazy {
    Paint().apply {
      isAntiAlias = true
      // The width is given in dp and converted through display metrics, so the edges keep the same
      // physical thickness on any screen density.
      strokeWidth = 1.5f.dpToPx()
      color = Color.parseColor("#F89939")
    }
  }


  override fun draw(canvas: Canvas) {
    super.draw(canvas)

    paint.alpha = 76
    val path = Path().apply {
      // A fraction becomes pixels by multiplying with the current size, e.g. topLeftX 0.25 in a
      // 400px-wide view gives x = 100.
      moveTo(topLeftX * width, topLeftY * height)
      lineTo(topRightX * width, topRightY * height)
      lineTo(bottomRightX * width, bottomRightY * height)
      lineTo(bottomLeftX * width, bottomLeftY * height)
      lineTo(topLeftX * width, topLeftY * height)
    }
    canvas.drawPath(path, paint)
    paint.alpha = 255

    canvas.drawLine(topLeftX * width, topLeftY * height, topRightX * width, topRightY * height,
                    paint)
    canvas.drawLine(
      topRightX * width,
      topRightY * height,
      bottomRightX * width,
      bottomRightY * height,
      paint
    )
    canvas.drawLine(
      bottomRightX * width,
      bottomRightY * height,
      bottomLeftX * width,
      bottomLeftY * height,
      paint
    )
    canvas.drawLine(
      bottomLeftX * width,
      bottomLeftY * height,
      topLeftX * width,
      topLeftY * height,
      paint
    )
  }
}
