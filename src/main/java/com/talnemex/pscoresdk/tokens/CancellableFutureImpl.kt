/*
 * Adapts a Future to Cancellable; cancel also interrupts a task that is running.
 */
package com.talnemex.pscoresdk.tokens

import java.util.concurrent.Future

class CancellableFutureImpl<T>(
    private val future: Future<out T>
) : Cancellable {

    override fun cancel() {
        future.cancel(true)
    }
}
