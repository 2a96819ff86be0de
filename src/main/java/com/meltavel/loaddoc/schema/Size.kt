package com.meltavel.loaddoc.schema

/**
 * A target resolution in pixels.
 */
data class Size(val width: Int, val height: Int) {
    fun toSize(): android.util.Size = android.util.Size(width, height)
}
