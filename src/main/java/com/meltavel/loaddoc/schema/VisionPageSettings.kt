/*
 * Page vision settings, the one entry in UseCaseSettings' default processor list.
 */
package com.meltavel.loaddoc.schema

data class VisionPageSettings(val unused: Int? = 0) : VisionSettings(VisionType.PAGE)
