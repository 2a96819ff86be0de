/*
 * Capture settings whose parent always gets a zero size and one default page setting.
 */
package com.meltavel.loaddoc.schema

data class ImageCaptureSettings(
        val captureMode: Int? = 1,
) : UseCaseSettings(Size(0, 0), listOf(VisionPageSettings()))
