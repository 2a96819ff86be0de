package com.welvavex.ttm.backbone.api

import android.os.Handler
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

interface MultipleEntryQuery {
    fun every(value: Long, unit: TimeUnit):MultipleEntryQuery
    fun alsoRetrieve(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>):MultipleEntryQuery
    fun alsoMonitor(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>):MultipleEntryQuery

    interface Result : Iterable<Backbone.Entry<String>> {
        /**
         * Gives typed access by converting one entry with the retriever's convert.
         * Null when nothing is stored under the retriever's key.
         */
        fun <T> get(retriever: Backbone.Retriever<T>): Backbone.Entry<T>?
    }

    fun fetch():Result
    fun observe(): Observable<Result>
    /**
     * The default Handler() is created on the calling thread, which needs a Looper.
     */
    fun handle(onEach:(Result) -> Unit,
               onError:(Throwable) -> Unit = defaultMultipleOnError,
               handler: Handler = Handler()):Stoppable
}
