/*
 * Maps each serialized Span model onto the matching Android ParcelableSpan, returning null when
 * the model lacks the size or gap width that the Android constructor needs.
 */
package com.talnemex.pscoresdk.data.overlay.span

import android.text.ParcelableSpan
import android.text.style.AbsoluteSizeSpan
import android.text.style.BulletSpan
import kotlin.jvm.JvmStatic

internal object SpanConverter {

    /**
     * Convert [Span] to appropriate [ParcelableSpan].
     *
     * E.g. [Span.AbsoluteSizeSpan] to [AbsoluteSizeSpan].
     */
    @JvmStatic
    fun convertSpan(span: Span): ParcelableSpan? {
        // The when is exhaustive over the sealed Span class, so adding a subclass forces a new
        // branch here.
        return when (span) {
            is Span.BulletSpan -> createBulletSpan(span)
            is Span.AbsoluteSizeSpan -> createAbsoluteSizeSpan(span)
        }
    }

    private fun createAbsoluteSizeSpan(span: Span.AbsoluteSizeSpan): ParcelableSpan? {
        // A size without a dip flag falls back to the one-argument constructor, so size=12 and
        // dip=null gives AbsoluteSizeSpan(12), while a missing size gives null.
        return when {
            span.size != null && span.dip != null -> AbsoluteSizeSpan(
                span.size,
                span.dip
            )
            span.size != null -> AbsoluteSizeSpan(span.size)
            else -> null
        }
    }

    private fun createBulletSpan(span: Span.BulletSpan): ParcelableSpan? {
        return when {
            span.gapWidth != null && span.color != null -> BulletSpan(
                span.gapWidth,
                span.color
            )
            span.gapWidth != null -> BulletSpan(span.gapWidth)
            else -> null
        }
    }
}
