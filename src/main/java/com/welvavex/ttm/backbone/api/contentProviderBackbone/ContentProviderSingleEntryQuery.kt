/*
 * Wraps a multiple-entry query and narrows each of its results to the entry for one retriever.
 * Scheduling and extra retrievers go straight to the wrapped query, and every read path passes
 * through the entry helper.
 */
package com.welvavex.ttm.backbone.api.contentProviderBackbone

import android.os.Handler
import com.welvavex.ttm.backbone.api.Backbone
import com.welvavex.ttm.backbone.api.MultipleEntryQuery
import com.welvavex.ttm.backbone.api.SingleEntryQuery
import com.welvavex.ttm.backbone.api.Stoppable
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * A multiple-entry query read back through one retriever. A result without an entry for that
 * retriever's key is an error: fetch throws NoSuchElementException, handle and observe report it.
 */
class ContentProviderSingleEntryQuery<T>(
    private val retriever: Backbone.Retriever<out T>,
    private val query: ContentProviderMultipleEntryQuery
) : SingleEntryQuery<T> {
    /**
     * Returns this wrapper, not the wrapped query, so the chain stays typed to T while the
     * interval is set on the shared query.
     */
    override fun every(value: Long, unit: TimeUnit): SingleEntryQuery<T> = apply {
        query.every(value, unit)
    }

    /**
     * Widening hands back the wrapped query itself, so later calls see all the retrievers and the
     * narrowing to one entry is no longer applied.
     */
    override fun alsoRetrieve(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>): MultipleEntryQuery =
        query.alsoRetrieve(retriever, *retrievers)

    override fun alsoMonitor(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>): MultipleEntryQuery =
        query.alsoMonitor(retriever, *retrievers)

    override fun fetch(): Backbone.Entry<T> = query.fetch().entry()

    override fun observe(): Observable<out Backbone.Entry<T>> = query.observe().map { it.entry() }

    override fun handle(onEach: (Backbone.Entry<T>) -> Unit, onError: (Throwable) -> Unit, handler: Handler): Stoppable =
        query.handle({ onEach(it.entry()) }, onError, handler)

    private fun MultipleEntryQuery.Result.entry(): Backbone.Entry<T> =
        get(retriever) ?: throw NoSuchElementException("Nothing stored under ${retriever.key}")
}
