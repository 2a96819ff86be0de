/*
 * Wraps a nullable list of vision settings, which stays null unless set.
 */
package com.meltavel.loaddoc.schema

data class ImageSettings(
        var visionConfigurations: ArrayList<VisionSettings>? = null
)
