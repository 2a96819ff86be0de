/*
 * OCR vision settings; its single field, unused, defaults to 0.
 */
package com.meltavel.loaddoc.schema

data class VisionOCRSettings(val unused: Int? = 0) : VisionSettings(VisionType.OCR)
