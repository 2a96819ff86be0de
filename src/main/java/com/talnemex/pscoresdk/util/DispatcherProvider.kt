/*
 * Supplies coroutine dispatchers through overridable methods whose defaults return the standard
 * kotlinx Dispatchers, so an implementation can substitute its own.
 */
package com.talnemex.pscoresdk.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface DispatcherProvider {
    fun main(): CoroutineDispatcher = Dispatchers.Main
    fun io(): CoroutineDispatcher = Dispatchers.IO
    fun computation(): CoroutineDispatcher = Dispatchers.Default
    fun unconfined(): CoroutineDispatcher = Dispatchers.Unconfined
}
