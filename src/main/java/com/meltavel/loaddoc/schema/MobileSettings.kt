/*
 * Groups camera, image post-processing and entity cache settings, each null unless given.
 */
package com.meltavel.loaddoc.schema

data class MobileSettings(
        var cameraConfig: CameraConfig? = null,
        var imagePostProcessConfig: ImagePostProcessConfig? = null,
        var entityCacheConfig: EntityCacheConfig? = null
)
