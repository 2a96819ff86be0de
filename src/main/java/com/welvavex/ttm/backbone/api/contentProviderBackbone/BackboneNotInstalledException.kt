package com.welvavex.ttm.backbone.api.contentProviderBackbone

/**
 * Thrown when a content resolver call fails and the Backbone content provider is not on the device.
 */
class BackboneNotInstalledException : Exception("Backbone is not installed")
