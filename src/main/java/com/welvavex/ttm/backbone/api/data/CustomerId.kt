package com.welvavex.ttm.backbone.api.data

import com.welvavex.ttm.backbone.api.Backbone
import org.json.JSONTokener

data class CustomerId(val value: String) {
    /**
     * The stored value is one JSON scalar; a number is kept in its decimal form.
     */
    companion object : Backbone.Retriever<CustomerId>("customer_id") {
        override fun convert(json: String): CustomerId = CustomerId(JSONTokener(json).nextValue().toString())
    }
}
