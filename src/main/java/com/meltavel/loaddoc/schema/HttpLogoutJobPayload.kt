/*
 * Carries the task id, HTTP method, access token and URL for a logout request.
 */
package com.meltavel.loaddoc.schema

data class HttpLogoutJobPayload(
  var taskId: String? = null,
  var method: String? = null,
  var accessToken: String? = null,
  var url: String? = null) {
}
