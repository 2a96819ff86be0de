/*
 * Single-method callback that receives a Result, so a Kotlin lambda can stand in for it.
 */
package com.talnemex.pscoresdk.tokens

fun interface ResultListener<T> {
    fun onResult(result: Result<T>)
}
