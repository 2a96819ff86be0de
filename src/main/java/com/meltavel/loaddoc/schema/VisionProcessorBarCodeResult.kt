/*
 * Barcode result holding a value, barcode type and bounding box, each nullable.
 */
package com.meltavel.loaddoc.schema

data class VisionProcessorBarCodeResult(
    val value: String?,
    val barcodeType: String?,
    val boundingBox: BoundingBox?
) : VisionProcessorResult(VisionType.BARCODE)
