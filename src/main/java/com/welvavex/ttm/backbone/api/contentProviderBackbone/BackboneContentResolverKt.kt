/*
 * Extension helpers: backboneContentResolver builds a new BackboneContentResolver on every
 * property access, and the other functions adapt a JSONObject, Publisher.Input, Publisher.Update
 * or Backbone.Key into the resolver's key-based write, update and delete calls.
 */
@file:JvmName("BackboneContentResolverKt")

package com.welvavex.ttm.backbone.api.contentProviderBackbone

import android.content.Context
import com.welvavex.ttm.backbone.api.Backbone
import com.welvavex.ttm.backbone.api.Publisher
import org.json.JSONObject

val Context.backboneContentResolver: BackboneContentResolver
    get() = BackboneContentResolver(this)

fun BackboneContentResolver.write(key: String, data: JSONObject) = write(key, data.toString())

fun BackboneContentResolver.write(input: Publisher.Input) = write(input.key, input.data)

fun BackboneContentResolver.update(update: Publisher.Update) = update(update.key, update.values)

fun BackboneContentResolver.delete(key: Backbone.Key) = delete(key.key)
