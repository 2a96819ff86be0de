/*
 * Implements Backbone over a BackboneContentResolver by building a
 * ContentProviderMultipleEntryQuery for every request. Single-retriever calls wrap that query in a
 * ContentProviderSingleEntryQuery together with the retriever, so callers keep the typed
 * SingleEntryQuery API. Retrieve calls fill fetchKeys and monitor calls fill monitorKeys; each set
 * is mutable, so the query can receive further keys.
 */
package com.welvavex.ttm.backbone.api.contentProviderBackbone

import com.welvavex.ttm.backbone.api.Backbone
import com.welvavex.ttm.backbone.api.MultipleEntryQuery
import com.welvavex.ttm.backbone.api.SingleEntryQuery

class ContentProviderBackbone (
    private val contentResolver: BackboneContentResolver
): Backbone {
    /**
     * The retriever goes both into the underlying query as a key and into the single-entry
     * wrapper.
     */
    override fun <T> retrieveDataFor(retriever: Backbone.Retriever<out T>): SingleEntryQuery<T> {
        val query = ContentProviderMultipleEntryQuery(
            contentResolver = contentResolver,
            fetchKeys = mutableSetOf<Backbone.Key>(retriever)
        )
        return ContentProviderSingleEntryQuery(retriever, query)
    }

    /**
     * A retriever repeated in the arguments is kept once, since the keys are collected into a set.
     */
    override fun retrieveDataFor(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>): MultipleEntryQuery {
        return ContentProviderMultipleEntryQuery(
            contentResolver = contentResolver,
            fetchKeys = mutableSetOf<Backbone.Key>(retriever,*retrievers)
        )
    }

    override fun <T> monitorChangesInDataFor(retriever: Backbone.Retriever<out T>): SingleEntryQuery<T> {
        // The only difference from retrieveDataFor is that the retriever goes into monitorKeys,
        // not fetchKeys.
        val query = ContentProviderMultipleEntryQuery(
            contentResolver = contentResolver,
            monitorKeys = mutableSetOf<Backbone.Key>(retriever)
        )
        return ContentProviderSingleEntryQuery(retriever, query)
    }

    /**
     * Same as the multi-retriever retrieveDataFor except that the keys go into monitorKeys.
     */
    override fun monitorChangesInDataFor(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>): MultipleEntryQuery {
        return ContentProviderMultipleEntryQuery(
            contentResolver = contentResolver,
            monitorKeys = mutableSetOf<Backbone.Key>(retriever,*retrievers)
        )
    }
}
