@file:JvmName("MainHandler")

package com.talnemex.ipc.util

import android.os.Handler
import android.os.Looper

/**
 * Handler of the main thread, on which callbacks are posted.
 */
@JvmField
val HANDLER = Handler(Looper.getMainLooper())
