/*
 * OCR result carrying nullable recognized text, tagged with the OCR type.
 */
package com.meltavel.loaddoc.schema

data class VisionProcessorOCRResult(val text: String?) :
    VisionProcessorResult(VisionType.OCR)
