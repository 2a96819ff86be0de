/*
 * Acts as a short-lived proxy that opens the system overlay-permission settings screen for a
 * package, or closes that screen when launched with the close flag. The companion functions build
 * both launch intents, and onCreate sends them through handleIntent. While the proxy lives, Home
 * or Recent Apps closes both screens. Once the settings screen returns a result,
 * OverlayProxyActivityEvents broadcasts that it closed.
 */
package com.talnemex.pscore.knoxsvc.lib.overlay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import com.talnemex.pscore.knoxsvc.lib.SystemEventsListener

internal class OverlayProxyActivity : Activity() {

    private lateinit var systemEventsListener: SystemEventsListener

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // This is set before the intent check, so the lateinit field exists on every path and
        // onDestroy can always unregister.
        systemEventsListener = SystemEventsListener(this, ::onSystemEvent)
        systemEventsListener.registerListener()

        // A non-null savedInstanceState means the activity is being recreated, so the command is
        // not run again and the proxy only finishes.
        if (intent != null && savedInstanceState == null) {
            handleIntent(intent)
        } else {
            Log.e(TAG, "Invalid parameters")
            finish()
        }
    }

    override fun onDestroy() {
        systemEventsListener.unregisterListener()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, String.format("onActivityResult. requestCode=%d, result=%d", requestCode, resultCode))
        when (requestCode) {
            // Any result for this request code, whatever resultCode it has, is treated as the
            // settings screen having closed.
            OVERLAY_PERMISSIONS_REQ -> {
                // overlay activity finished => overlay activity closed
                OverlayProxyActivityEvents.sendOverlayActivityFinishedEvent(this)
                finish()
            }
            else ->
                super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Handles incoming intent from [OverlayProxyActivity.startOverlayPermActivity] or [OverlayProxyActivity.finishOverlayPermActivity] calls.
     * Depending how the [OverlayProxyActivity] was created, it will:
     * * Start overlay activity.
     * * Or finish overlay activity.
     */
    private fun handleIntent(intent: Intent) {
        // Below API 23 no settings screen is opened and the proxy only finishes. A missing close
        // flag defaults to false, which selects the start path.
        if (Build.VERSION.SDK_INT >= 23 && !intent.getBooleanExtra(CLOSE_OVERLAY_PERM_ACTIVITY_KEY, false)) {
            // Start intents must carry the package name, which createStartActivityIntent adds;
            // without it, the !! throws.
            val packageName = intent.getStringExtra(PACKAGE_NAME_KEY)!!
            startOverlayPermissionsActivity(packageName)
        } else {
            finishOverlayPermissionsActivity()
            finish()
        }
    }

    private fun startOverlayPermissionsActivity(packageName: String) {
        // For package "com.example.app", the data URI is "package:com.example.app", which opens
        // the settings screen for that app.
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
        intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
        // The request code lets onActivityResult recognise the return and lets finishActivity
        // target this screen.
        startActivityForResult(intent, OVERLAY_PERMISSIONS_REQ)
        overridePendingTransition(0, 0)
    }

    private fun finishOverlayPermissionsActivity() {
        overridePendingTransition(0, 0)
        finishActivity(OVERLAY_PERMISSIONS_REQ)
    }

    private fun onSystemEvent(event: SystemEventsListener.SystemEvent) {
        // Both event kinds are handled the same way, and the value is not inspected.
        finishOverlayPermissionsActivity()
        finish()
    }

    companion object {

        /**
         * Starts [OverlayProxyActivity] to start overlay permission activity ([Settings.ACTION_MANAGE_OVERLAY_PERMISSION]) using
         * [OverlayProxyActivity.startActivityForResult].
         */
        fun startOverlayPermActivity(context: Context, packageName: String) {
            Log.d(TAG, "Starting activity with command to start overlay permission activity")
            context.startActivity(createStartActivityIntent(context, OverlayProxyActivity::class.java, packageName))
        }

        /**
         * Starts [OverlayProxyActivity] to close overlay permission activity that not yet closed.
         */
        fun finishOverlayPermActivity(context: Context) {
            Log.d(TAG, "Starting activity with command to finish overlay permission activity")
            context.startActivity(createFinishActivityIntent(context, OverlayProxyActivity::class.java))
        }

        /**
         * NEW_TASK lets callers launch the proxy from a non-Activity context such as a service.
         */
        private fun createStartActivityIntent(context: Context, activityClass: Class<out Activity>, packageName: String): Intent {
            return Intent(context, activityClass)
                .putExtras(
                    Bundle().apply {
                        putString(PACKAGE_NAME_KEY, packageName)
                    })
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        /**
         * CLEAR_TOP removes activities stacked above an existing proxy in its task, such as the
         * settings screen it opened. A proxy instance then receives the close flag and finishes.
         */
        private fun createFinishActivityIntent(context: Context, activityClass: Class<out Activity>): Intent {
            return Intent(context, activityClass)
                .putExtras(
                    Bundle().apply {
                        putBoolean(CLOSE_OVERLAY_PERM_ACTIVITY_KEY, true)
                    })
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
