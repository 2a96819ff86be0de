/*
 * Turns the token client's asynchronous refresh into one callback. A worker thread registers a
 * change listener for the user and then requests the refresh. It blocks until the listener has
 * read the stored token or the timeout passes, and then posts the Result to the UI handler. The
 * listener is registered before the request so that a quick change is not missed, and it is
 * removed in a finally block.
 */
package com.talnemex.pscoresdk.tokens

import android.os.Handler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import timber.log.Timber

class TokenRefreshHelper(
    private val tokensClient: TokensClient,
    private val executorService: ExecutorService,
    private val uiHandler: Handler
) {

    /**
     * timeout is in milliseconds and only applies once the refresh request has been accepted. The
     * returned handle cancels the worker with Future.cancel(true).
     */
    fun refreshToken(userId: Long, timeout: Long, callback: ResultListener<String>): Cancellable {
        val future = executorService.submit(Runnable {

            Timber.d("refreshToken start")

            val result = Result<String>()

            // The listener counts this down once; await returns true only if that happens before
            // the timeout.
            val latch = CountDownLatch(1)

            // Fired when the token for this user changes; reads the stored token and releases the latch
            val listener = {

                Timber.d("refreshToken listener for token change for userId fired")

                tokensClient.getTokenByUserId(userId) {
                    val tokenResult = it
                    // Checks run in this order: missing record, reported refresh error, missing
                    // access token. Only when all three pass is value set.
                    when {
                        tokenResult == null -> {
                            result.error = Exception("Token for user $userId not found " +
                                    "in the storage")
                        }
                        tokenResult.tokenRefreshError != null -> {
                            result.error = Exception(tokenResult.tokenRefreshError)
                        }
                        tokenResult.accessToken == null -> {
                            result.error = Exception("Empty token")
                        }
                        else -> {
                            result.value = tokenResult.accessToken
                        }
                    }
                    latch.countDown()
                }
            }

            tokensClient.registerListener(userId, listener)

            try {
                val requestSuccess = tokensClient.refreshToken(userId)
                if (requestSuccess) {
                    val acquiredWithinTimeout = latch.await(timeout, TimeUnit.MILLISECONDS)
                    if (!acquiredWithinTimeout) {
                        result.error = TimeoutException()
                    }
                } else {
                    result.error = Exception("Request for token refresh failed")
                }
            } finally {
                tokensClient.unregisterListener(userId, listener)
            }

            // Both branches pass the same result and differ only in log level, so the callback
            // runs on the handler's thread either way.
            uiHandler.post {
                if (result.isSucceeded) {
                    Timber.d("refreshToken succeeded")
                    callback.onResult(result)
                } else {
                    Timber.e(result.error, "refreshToken failed")
                    callback.onResult(result)
                }
            }
        })

        return CancellableFutureImpl(future)
    }
}
