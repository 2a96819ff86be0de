/*
 * Starts an activity in another app from a component name plus an optional action, extras, flags,
 * categories and data. On older Android it builds an Intent and starts it with the caller's
 * context. Otherwise it packs the same values into a Bundle under the contract keys and sends them
 * through a content provider call, so the core app performs the start.
 */
package com.talnemex.pscoresdk.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

object ActivityStarterClient {

    /**
     * Below Android Q the activity is started directly; from Q on the start is delegated
     * to the core app's content provider.
     */
    @JvmStatic
    @JvmOverloads
    @Throws(IllegalArgumentException::class)
    fun startActivity(
        context: Context,
        component: ComponentName,
        action: String? = null,
        extras: Bundle? = null,
        flags: Int = 0,
        categories: Array<String>? = null,
        data: Uri? = null,
    ) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent().apply {
            this.component = component
            this.flags = flags
            // Null parameters leave the matching Intent field at its default, and a null
            // categories array adds none.
            action?.let { this.action = it }
            extras?.let { putExtras(it) }
            data?.let { this.data = it }
            categories?.let {
                it.forEach { categoryName ->
                    this.addCategory(categoryName)
                }
            }
        }.also {
                context.startActivity(it)
            }
        } else {
            // The call passes no string argument, and the Bundle returned by the provider is
            // ignored.
            context.contentResolver.call(ActivityStarterCPContract.CONTENT_URI, ActivityStarterCPContract.START_ACTIVITY_METHOD_NAME, null,
                buildExtras(component, action, extras, flags, categories?.toArrayList(), data))
        }
    }

    /**
     * The component and flags are always written, even when flags is 0; every other key appears
     * only when its value is non-null. The data Uri is sent as its string form, so the receiver
     * has to parse it back.
     */
    private fun buildExtras(
        component: ComponentName,
        action: String?,
        extras: Bundle?,
        flags: Int,
        categories: ArrayList<String>?,
        data: Uri?,
    ): Bundle {
        return Bundle().apply {
            putParcelable(ActivityStarterCPContract.COMPONENT_KEY, component)
            putInt(ActivityStarterCPContract.FLAGS_KEY, flags)
            action?.let { putString(ActivityStarterCPContract.ACTION_KEY, it) }
            extras?.let { putBundle(ActivityStarterCPContract.EXTRAS_KEY, it) }
            categories?.let { putStringArrayList(ActivityStarterCPContract.CATEGORIES_KEY, it) }
            data?.let { putString(ActivityStarterCPContract.DATA_KEY, it.toString()) }
        }
    }

    /**
     * Bundle stores string lists only as ArrayList, so the categories array is copied into one
     * before it goes into the Bundle.
     */
    private fun <T> Array<T>.toArrayList() = ArrayList<T>(this.toList())
}
