/*
 * Draws eight polylines, each parsed from a space-separated list of "x,y" points, and scales every
 * point from a coordinate space whose size comes from a "width,height" string to the view's
 * current pixel size on each draw. Four shapes are drawn first with a translucent grey paint, then
 * four with an opaque white paint, so the white ones cover the grey ones wherever they overlap.
 * All nine strings are plain mutable properties and setting one does not trigger a redraw, so
 * whoever sets them must invalidate the view afterwards.
 */
package com.meltavel.loaddoc.svg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class CrosshairView : View {
    /**
     * Lazy so that dpToPx, which reads resources, runs only on first use in draw. The style stays
     * at Paint's default FILL, so each path is filled as a closed shape rather than stroked.
     */
    private val paint: Paint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = dpToPx(1.5f)
        paint.color = Color.parseColor("#9b9b9b")
        paint
    }
    private val bracketPaint: Paint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = dpToPx(1.5f)
        paint.color = Color.parseColor("#ffffff")
        paint
    }

    // "width,height" of the coordinate space the point lists are given in
    var dimensions: String = ""
    /**
     * Each shape string holds points like "10,20 30,40" separated by single spaces. An empty
     * string, a doubled space or a point without a comma makes draw throw NumberFormatException or
     * IndexOutOfBoundsException.
     */
    var topHalf: String = ""
    var bottomHalf: String = ""
    var leftBox: String = ""
    var rightBox: String = ""
    var leftBracket: String = ""
    var rightBracket: String = ""
    var topBracket: String = ""
    var bottomBracket: String = ""

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // This is reapplied on every draw: 76 out of 255 gives the grey shapes about 30% opacity,
        // while bracketPaint keeps full opacity.
        paint.alpha = 76

        // Requires dimensions to hold two numbers, or draw throws here. The same parse is repeated
        // inside scaleWidth and scaleHeight.
        val d = dimensions.split(",").map { it.toFloat() }
        val dw = d[0]
        val dh = d[1]

        run {
            val roi = topHalf.split(" ")
            val path = Path()
            // The first point is scaled through the helpers for moveTo and then visited again by
            // forEach, so its lineTo adds a zero-length segment before the remaining points.
            val points = roi.first().split(",").map { it.toFloat() }
            path.moveTo(scaleWidth(points[0]), scaleHeight(points[1]))
            roi.forEach { point ->
                val points = point.split(",").map { it.toFloat() }
                // Example: with dimensions "100,200" on a 300x600 px view, point "50,100" maps to
                // 50/100*300 = 150 and 100/200*600 = 300.
                path.lineTo(points[0] / dw * width, points[1] / dh * height)
            }

            canvas.drawPath(path, paint)
        }

        run {
            val roi = bottomHalf.split(" ")
            val path = Path()
            val points = roi.first().split(",").map { it.toFloat() }
            path.moveTo(scaleWidth(points[0]), scaleHeight(points[1]))
            roi.forEach { point ->
                val points = point.split(",").map { it.toFloat() }
                path.lineTo(points[0] / dw * width, points[1] / dh * height)
            }

            canvas.drawPath(path, paint)
        }

        run {
            val roi = leftBox.split(" ")
            val path = Path()
            val points = roi.first().split(",").map { it.toFloat() }
            path.moveTo(scaleWidth(points[0]), scaleHeight(points[1]))
            roi.forEach { point ->
                val points = point.split(",").map { it.toFloat() }
                path.lineTo(points[0] / dw * width, points[1] / dh * height)
            }

            canvas.drawPath(path, paint)
        }

        run {
            val roi = rightBox.split(" ")
            val path = Path()
            val points = roi.first().split(",").map { it.toFloat() }
            path.moveTo(scaleWidth(points[0]), scaleHeight(points[1]))
            roi.forEach { point ->
                val points = point.split(",").map { it.toFloat() }
                path.lineTo(points[0] / dw * width, points[1] / dh * height)
            }

            canvas.drawPath(path, paint)
        }

        // The brackets use the opaque white paint and are drawn after all the grey shapes, so they
        // stay on top of them.
        run {
            val roi = leftBracket.split(" ")
            val path = Path()
            val points = roi.first().split(",").map { it.toFloat() }
            path.moveTo(scaleWidth(points[0]), scaleHeight(points[1]))
            roi.forEach { point ->
                val points = point.split(",").map { it.toFloat() }
                path.lineTo(points[0] / dw * width, points[1] / dh * height)
            }

            canvas.drawPath(path, bracketPaint)
        }

        run {
            val roi = rightBracket.split(" ")
            val path = Path()
            val points = roi.first().split(",").map { it.toFloat() }
            path.moveTo(scaleWidth(points[0]), scaleHeight(points[1]))
            roi.forEach { point ->
                val points = point.split(",").map { it.toFloat() }
                path.lineTo(points[0] / dw * width, points[1] / dh * height)
            }

            canvas.drawPath(path, bracketPaint)
        }

        run {
            val roi = topBracket.split(" ")
            val path = Path()
            val points = roi.first().split(",").map { it.toFloat() }
            path.moveTo(scaleWidth(points[0]), scaleHeight(points[1]))
            roi.forEach { point ->
                val points = point.split(",").map { it.toFloat() }
                path.lineTo(points[0] / dw * width, points[1] / dh * height)
            }

            canvas.drawPath(path, bracketPaint)
        }

        run {
            val roi = bottomBracket.split(" ")
            val path = Path()
            val points = roi.first().split(",").map { it.toFloat() }
            path.moveTo(scaleWidth(points[0]), scaleHeight(points[1]))
            roi.forEach { point ->
                val points = point.split(",").map { it.toFloat() }
                path.lineTo(points[0] / dw * width, points[1] / dh * height)
            }

            canvas.drawPath(path, bracketPaint)
        }
    }

    /**
     * Converts density-independent pixels using the display density, so 1.5 dp becomes 3 px at
     * density 2.
     */
    private fun dpToPx(dp: Float): Float {
        val displayMetrics = resources.displayMetrics
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics
        )
        return px
    }

    /**
     * Maps x from the dimensions space to view pixels, giving the same value as the inline dw
     * arithmetic in draw.
     */
    private fun scaleWidth(x: Float): Float {
        val d = dimensions.split(",").map { it.toFloat() }
        return x / d[0] * width
    }

    private fun scaleHeight(y: Float): Float {
        val d = dimensions.split(",").map { it.toFloat() }
        return y / d[1] * height
    }
}
