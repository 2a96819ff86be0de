/*
 * Reads several backbone keys at once, either on demand or whenever they change. Retrievers passed
 * to alsoRetrieve are only read, while those passed to alsoMonitor are read and also watched for
 * changes. observe returns an Rx stream built on an RxContentObserver, and handle reruns fetch on
 * a Handler through a ContentObserver. Calling every adds a timer that re-reads on a fixed period.
 */
package com.welvavex.ttm.backbone.api.contentProviderBackbone

import android.database.ContentObserver
import android.os.Handler

import com.welvavex.ttm.backbone.api.Backbone
import com.welvavex.ttm.backbone.api.MultipleEntryQuery
import com.welvavex.ttm.backbone.api.Stoppable
import com.welvavex.ttm.backbone.api.internal.JSON_URI

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class ContentProviderMultipleEntryQuery(private val contentResolver: BackboneContentResolver,
                                        private val fetchKeys: MutableSet<Backbone.Key> = mutableSetOf(),
                                        private val monitorKeys: MutableSet<Backbone.Key> = mutableSetOf(),
                                        private var periodMillis: Long? = null) : MultipleEntryQuery {
    override fun alsoRetrieve(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>): MultipleEntryQuery =
        apply {
            fetchKeys.add(retriever)
            retrievers.forEach { fetchKeys.add(it) }
        }

    override fun alsoMonitor(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>): MultipleEntryQuery =
        apply {
            monitorKeys.add(retriever)
            retrievers.forEach { monitorKeys.add(it) }
        }

    override fun every(value: Long, unit: TimeUnit): MultipleEntryQuery = apply {
        periodMillis = unit.toMillis(value)
    }

    override fun fetch(): MultipleEntryQuery.Result =
        MultiResult(contentResolver.read(fetchKeys.union(monitorKeys).map { it.key }))

    override fun observe(): Observable<MultipleEntryQuery.Result> =
        Observable.using({
            // Each subscriber gets its own registered observer, and Observable.using unregisters
            // it when that subscriber disposes.
            RxContentObserver(Handler()).also { contentResolver.registerObserver(monitorKeys.flattenKeys(), it) }
        }, {
            // startWith gives one read at subscription, and switchMap drops the old timer on each
            // change. With every(5, SECONDS), a change at 3 s reads at once, then again at 8 s and
            // 13 s.
            it.observable.startWith(JSON_URI).switchMap {
                periodMillis?.let { Observable.interval(0, it, TimeUnit.MILLISECONDS).map { fetch() } }
                    ?: Observable.just(fetch())
            }
        }, { contentResolver.unregisterObserver(it) })

    // Keys with fields expand to "key/field" entries; keys without fields are used as they are
    private fun Collection<Backbone.Key>.flattenKeys(): List<String> =
        flatMap { key -> key.fields.flatMap { listOf("${key.key}/$it") }.takeIf { it.isNotEmpty() } ?: listOf(key.key) }

    data class MultiResult(private val results: Map<String, Backbone.Entry<String>>) :
        MultipleEntryQuery.Result {

        /**
         * The stored string is converted by the retriever and the unchecked cast yields T; a null
         * value stays null, and the date and list carry over unchanged.
         */
        override fun <T> get(retriever: Backbone.Retriever<out T>): Backbone.Entry<T>? =
            results[retriever.key]?.let { (value, date, list) ->
                Backbone.Entry(value?.let { retriever.convert(it) } as T, date, list)
            }

        override fun iterator(): Iterator<Backbone.Entry<String>> = results.values.iterator()
    }

    override fun handle(
        onEach: (MultipleEntryQuery.Result) -> Unit,
        onError: (Throwable) -> Unit,
        handler: Handler
    ): Stoppable = MultipleResultHandler(onEach, onError, handler)

    private inner class MultipleResultHandler(private val onEachResult: (MultipleEntryQuery.Result) -> Unit,
                                              private val onEachError: (Throwable) -> Unit,
                                              private val handler: Handler) :
        ContentObserver(handler), Runnable, Stoppable {

        init {
            try {
                // The first fetch is posted, so it runs later on the handler's thread. A failure
                // while posting or registering goes to the error callback.
                handler.post(this)
                contentResolver.registerObserver(monitorKeys.flattenKeys(), this)
            } catch (e: Exception) {
                onEachError(e)
            }
        }

        override fun run() {
            try {
                onEachResult(fetch())
                // The next run is scheduled only after a successful fetch, so an exception stops
                // the timer until a change arrives.
                periodMillis?.let { handler.postDelayed(this, it) }
            } catch (e: Exception) {
                onEachError(e)
            }
        }

        override fun onChange(selfChange: Boolean) {
            // Dropping pending runs first leaves a single queued fetch, so a burst of changes
            // gives one read and restarts the period.
            handler.removeCallbacks(this)
            handler.post(this)
        }

        override fun stop() {
            handler.removeCallbacks(this)
            contentResolver.unregisterObserver(this)
        }
    }
}
