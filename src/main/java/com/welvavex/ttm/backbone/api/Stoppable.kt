package com.welvavex.ttm.backbone.api

/**
 * Returned by the handle calls; stop ends the monitoring they started.
 */
interface Stoppable {
    fun stop()
}
