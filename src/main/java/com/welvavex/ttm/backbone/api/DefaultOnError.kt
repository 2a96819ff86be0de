package com.welvavex.ttm.backbone.api

import android.util.Log

/**
 * Used by SingleEntryQuery.handle when the caller gives no onError: the failure is logged.
 */
val defaultSingleOnError: (Throwable) -> Unit = { Log.e("SingleEntryQuery", "Backbone query failed", it) }

/**
 * Used by MultipleEntryQuery.handle when the caller gives no onError: the failure is logged.
 */
val defaultMultipleOnError: (Throwable) -> Unit = { Log.e("MultipleEntryQuery", "Backbone query failed", it) }
