/*
 * Constants shared by OverlayProxyActivity: the log tag, the settings screen's request code and
 * the launch intent's extra keys.
 */
@file:JvmName("OverlayProxyActivityKt")

package com.talnemex.pscore.knoxsvc.lib.overlay

internal const val TAG: String = "OverlayProxyActivity"

internal const val OVERLAY_PERMISSIONS_REQ: Int = 1
internal const val CLOSE_OVERLAY_PERM_ACTIVITY_KEY: String = "close_overlay_perm_activity"

internal const val PACKAGE_NAME_KEY = "package_name"
