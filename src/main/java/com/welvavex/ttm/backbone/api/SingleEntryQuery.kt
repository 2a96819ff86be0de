/*
 * Typed query for a single retriever's entry: every returns the same typed query, alsoRetrieve and
 * alsoMonitor widen it into a MultipleEntryQuery, and fetch, observe or handle deliver entries
 * directly, as an Observable, or through callbacks returning a Stoppable; handle's default
 * Handler() is created at each call.
 */
package com.welvavex.ttm.backbone.api

import android.os.Handler
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

interface SingleEntryQuery<out T> {
    fun every(value: Long, unit: TimeUnit):SingleEntryQuery<T>
    fun alsoRetrieve(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>):MultipleEntryQuery
    fun alsoMonitor(retriever: Backbone.Retriever<*>, vararg retrievers: Backbone.Retriever<*>):MultipleEntryQuery

    fun fetch():Backbone.Entry<T>
    fun observe(): Observable<out Backbone.Entry<T>>
    fun handle(onEach:(Backbone.Entry<T>) -> Unit,
               onError:(Throwable) -> Unit = defaultSingleOnError,
               handler: Handler = Handler()):Stoppable
}
