package com.welvavex.ttm.backbone.api

import org.json.JSONObject

/**
 * The write side of the backbone. Failures go to onError rather than being thrown.
 */
interface Publisher {
    /**
     * A whole value: data replaces what is stored under key.
     */
    interface Input {
        val key: String
        val data: JSONObject
    }

    /**
     * A partial value: each pair sets one field of the value stored under key.
     */
    interface Update {
        val key: String
        val values: List<Pair<String, String>>
    }

    fun publish(key: String, data: JSONObject, onError: (Throwable) -> Unit)
    fun publish(input: Input, onError: (Throwable) -> Unit)
    fun publish(update: Update, onError: (Throwable) -> Unit)
    fun delete(key: Backbone.Key, onError: (Throwable) -> Unit)
}
