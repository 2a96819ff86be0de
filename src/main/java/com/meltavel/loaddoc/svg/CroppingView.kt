/*
 * Draws a four-cornered crop outline: lines for the edges and circles at the corners, each circle
 * a translucent fill with an opaque ring. Corner positions are fractions of the view size, so 0 to
 * 1 spans the view, and the defaults sit on the view's own corners. Callers set the corners and
 * then invalidate the view to redraw it.
 */
package com.meltavel.loaddoc.svg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class CroppingView: View {
    /**
     * Each corner is a fraction of the view size; topRightX 0.5 on a 400 px wide view puts that
     * corner at x 200.
     */
    var topLeftX: Float = 0f
    var topLeftY: Float = 0f
    var topRightX: Float = 1f
    var topRightY: Float = 0f
    var bottomRightX: Float = 1f
    var bottomRightY: Float = 1f
    var bottomLeftX: Float = 0f
    var bottomLeftY: Float = 1f
    private val paint by lazy {
        Paint().also { paint ->
            paint.isAntiAlias = true
            paint.strokeWidth = dpToPx(1.5f)
            paint.color = Color.parseColor("#F89939")
        }
    }
    private val circleRadius = dpToPx(12f)

    constructor(context: Context): super(context)
    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)

    /**
     * One Paint serves every pass, so alpha and style are reset before each pass. Drawing order is
     * edges, then translucent fills, then opaque rings on top of the fills.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        paint.alpha = 0xff
        paint.style = Paint.Style.FILL
        // The top and bottom edges reach 0.75 dp past each end, half the 1.5 dp stroke, so they
        // meet the side edges at the corners without a gap.
        canvas.drawLine(topLeftX * width - dpToPx(0.75f), topLeftY * height, topRightX * width + dpToPx(0.75f), topRightY * height, paint)
        canvas.drawLine(topRightX * width, topRightY * height, bottomRightX * width, bottomRightY * height, paint)
        canvas.drawLine(bottomRightX * width + dpToPx(0.75f), bottomRightY * height, bottomLeftX * width - dpToPx(0.75f), bottomLeftY * height, paint)
        canvas.drawLine(bottomLeftX * width, bottomLeftY * height, topLeftX * width,  topLeftY * height, paint)

        // 0x4c out of 0xff gives the corner fills about 30% opacity.
        paint.alpha = 0x4c
        canvas.drawCircle(topLeftX * width, topLeftY * height, circleRadius, paint)
        canvas.drawCircle(topRightX * width, topRightY * height, circleRadius, paint)
        canvas.drawCircle(bottomRightX * width, bottomRightY * height, circleRadius, paint)
        canvas.drawCircle(bottomLeftX * width, bottomLeftY * height, circleRadius, paint)

        paint.alpha = 0xff
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(topLeftX * width, topLeftY * height, circleRadius, paint)
        canvas.drawCircle(topRightX * width, topRightY * height, circleRadius, paint)
        canvas.drawCircle(bottomRightX * width, bottomRightY * height, circleRadius, paint)
        canvas.drawCircle(bottomLeftX * width, bottomLeftY * height, circleRadius, paint)
    }

    /**
     * Scales dp by the screen density; 12 dp at density 2 gives 24 px.
     */
    private fun dpToPx(dp: Float): Float {
        val displayMetrics = resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, displayMetrics)
    }
}
