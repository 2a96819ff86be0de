/*
 * Singleton DispatcherProvider that keeps every default dispatcher without overriding any.
 */
package com.talnemex.pscoresdk.util

object DefaultDispatcherProvider : DispatcherProvider
