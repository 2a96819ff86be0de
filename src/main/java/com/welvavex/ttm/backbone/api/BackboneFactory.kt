package com.welvavex.ttm.backbone.api

import android.content.Context
import com.welvavex.ttm.backbone.api.contentProviderBackbone.ContentProviderBackbone
import com.welvavex.ttm.backbone.api.contentProviderBackbone.backboneContentResolver

object BackboneFactory {
    /**
     * The backbone read through the Backbone app's content provider.
     */
    fun backbone(context: Context): Backbone = ContentProviderBackbone(context.backboneContentResolver)
}
