package com.meltavel.loaddoc.schema

/**
 * Coordinates default to 0.0, so a no-argument Point2f is the origin.
 */
data class Point2f(
    var x: Double = 0.0,
    var y: Double = 0.0
) {
    companion object {
        @JvmStatic
        fun fromGraphicPoint(point: android.graphics.Point?): Point2f? {
            // The integers widen to doubles, e.g. (3, 4) becomes (3.0, 4.0); no point gives no corner.
            return point?.let { Point2f(it.x.toDouble(), it.y.toDouble()) }
        }
    }
}
