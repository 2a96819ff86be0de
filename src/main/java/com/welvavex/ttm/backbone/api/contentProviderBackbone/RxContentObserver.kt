package com.welvavex.ttm.backbone.api.contentProviderBackbone

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.welvavex.ttm.backbone.api.internal.JSON_URI
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Emits the changed URI on every onChange, on the handler's thread. A change reported without a
 * URI is emitted as JSON_URI.
 */
class RxContentObserver(handler: Handler) : ContentObserver(handler) {
    private val changes = PublishSubject.create<Uri>()

    val observable: Observable<Uri> = changes

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        changes.onNext(uri ?: JSON_URI)
    }
}
