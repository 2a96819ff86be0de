/*
 * Mutable point with nullable integer coordinates, buildable from an Android graphics point.
 */
package com.meltavel.loaddoc.schema

data class Point(
        var x: Int? = null,
        var y: Int? = null
) {
    companion object {
        @JvmStatic
        fun fromGraphicPoint(point: android.graphics.Point): Point {
            return Point(point.x, point.y)
        }
    }
}
