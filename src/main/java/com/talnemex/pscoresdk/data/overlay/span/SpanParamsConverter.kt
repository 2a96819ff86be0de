/*
 * Converts SpanParams to and from RawSpan pairs of a class simple name and its Gson JSON, so spans
 * of different subclasses can share one list. Decoding picks the concrete TypeToken from the
 * stored name, so renaming a Span subclass stops earlier stored spans from being read.
 */
package com.talnemex.pscoresdk.data.overlay.span

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.jvm.JvmStatic

internal object SpanParamsConverter {

    private val gson = Gson()

    fun convertSpanParamsToRawSpans(spans: List<SpanParams<*>>): List<SpannableData.RawSpan> {
        // Spans whose class has no simple name are dropped before encoding.
        return spans.filter { it.span::class.simpleName != null }.map {
            val spanName = it.span::class.simpleName ?: ""
            val json = gson.toJson(it)
            SpannableData.RawSpan(spanName, json)
        }
    }

    /**
     * Convert [SpannableData.RawSpan] to List of [SpanParams].
     *
     * Spans with an unknown name are ignored.
     */
    @JvmStatic
    fun convertRawSpansToSpanParams(spans: List<SpannableData.RawSpan>?): List<SpanParams<Span>> {
        // A null input list yields an empty list, and unknown names are skipped by mapNotNull.
        return spans?.mapNotNull {
            when (it.spanName) {
                Span.BulletSpan::class.simpleName -> gson.fromJson(
                    it.json,
                    object :
                        TypeToken<SpanParams<out Span.BulletSpan>>() {}.type
                )
                Span.AbsoluteSizeSpan::class.simpleName -> gson.fromJson(
                    it.json,
                    object :
                        TypeToken<SpanParams<out Span.AbsoluteSizeSpan>>() {}.type
                )
                else -> null
            }
        } ?: listOf()
    }
}
