/*
 * Barcode vision settings carrying an optional list of barcode type names.
 */
package com.meltavel.loaddoc.schema

data class VisionBarCodeSettings(val barcodeTypes: List<String>?) : VisionSettings(VisionType.BARCODE)
