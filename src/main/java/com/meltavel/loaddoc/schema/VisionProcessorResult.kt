/*
 * Base of all vision results, tagged with its type; NONE unless a subclass passes one.
 */
package com.meltavel.loaddoc.schema

open class VisionProcessorResult(val type: VisionType = VisionType.NONE)
