@file:JvmName("BackboneContentResolverKt")

package com.welvavex.ttm.backbone.api.contentProviderBackbone

import android.content.Context

/**
 * Builds a new resolver on every access. It holds nothing but this Context.
 */
val Context.backboneContentResolver: BackboneContentResolver
    get() = BackboneContentResolver(this)
