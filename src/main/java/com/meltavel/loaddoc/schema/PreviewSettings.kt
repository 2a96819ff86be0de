package com.meltavel.loaddoc.schema

/**
 * Every preview uses a fixed 480x640 size with one default page setting.
 */
data class PreviewSettings(val unused: Int? = 0)
    : UseCaseSettings(
    size = Size(width = 480, height = 640),
    pagesSettings = listOf(VisionPageSettings())
)
