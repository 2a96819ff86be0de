/*
 * Describes one upload job: the request target, a JSON body and attached images, with a retry
 * count and start time.
 */
package com.meltavel.loaddoc.schema

import com.google.gson.JsonObject
import java.util.Date

/**
 * startTime defaults to epoch milliseconds at construction, and retryCount starts at zero.
 */
data class HttpUploadJobPayload(
  var taskId: String? = null,
  var entityId : String? = null,
  var method: String? = null,
  var accessToken: String? = null,
  var url: String? = null,
  var body : JsonObject? = null,
  var files : MutableList<Image> = ArrayList(),
  var retryCount: Int = 0,
  var startTime: Long = Date().time) {
}
