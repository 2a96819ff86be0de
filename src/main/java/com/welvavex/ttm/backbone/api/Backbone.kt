package com.welvavex.ttm.backbone.api

import java.util.Date

interface Backbone {

    data class Entry<out T>( val data: T, val receivedTime: Date, val origin:List<String> )

    interface Key {
        val key:String

        val fields:Set<String>
    }

    /**
     * [T] The type of data [T] is expected after calling [convert] to string data
     *
     * E.g: `THIS_CAN_RETRIEVE_A_TIMESTAMP_VALUE: Retriever<Long>("MY_KEY")` represents monitoring for changes in
     * [MY_KEY] and [convert]ing the string data stored in [MY_KEY] into a long
     */
    abstract class Retriever<out T>(override val key:String): Key {
        /**
         * Callers see a read-only view of the set that monitorFields fills, so fields added later
         * still show up here.
         */
        override val fields: Set<String> get() = _fields
        private val _fields = mutableSetOf<String>()
        /**
         * Changes this Retriever in place and returns it. A Retriever held in a shared constant
         * therefore keeps fields added by any caller. A field name given twice is stored once.
         */
        fun monitorFields(vararg fields: String):Retriever<out T> {
            this._fields.addAll(fields)
            return this
        }
        abstract fun convert(json:String):T
    }

    fun <T> retrieveDataFor(retriever: Retriever<out T>):SingleEntryQuery<T>
    fun retrieveDataFor(retriever: Retriever<*>, vararg retrievers: Retriever<*>):MultipleEntryQuery

    fun <T> monitorChangesInDataFor(retriever: Retriever<out T>):SingleEntryQuery<T>
    fun monitorChangesInDataFor(retriever: Retriever<*>, vararg retrievers: Retriever<*>):MultipleEntryQuery
}
