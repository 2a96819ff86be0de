package com.talnemex.pscoresdk.tokens

/**
 * A running operation that can be stopped.
 */
interface Cancellable {
    fun cancel()
}
