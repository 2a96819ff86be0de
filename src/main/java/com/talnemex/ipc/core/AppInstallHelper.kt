/*
 * Listens for system package install and removal broadcasts and reports them through a callback
 * for a single package. AppStateChangeValidator classifies each broadcast for that package, and
 * only ADDED or REMOVED results reach the callback. Calls to register and unregister should be
 * paired. A flag makes a repeated call of either one do nothing. One receiver instance is reused
 * across every registration.
 */
package com.talnemex.ipc.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import timber.log.Timber

class AppInstallHelper (private val packageName:String,
    private val context: Context,
    appInstallStateUpdate: AppInstallStateUpdate
){
  private var appStateListenerRegistered = false

  fun registerAppInstallListener() {
    if (!appStateListenerRegistered) {
      val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
        addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED)
        addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry the package as a "package:" URI. Without this scheme the filter
        // would not match those intents.
        addDataScheme("package")
      }
      context.registerReceiver(
        appStateReceiver,
        filter
      )
      appStateListenerRegistered = true;
    }
  }


  fun unregisterAppInstallListener() {
    if (appStateListenerRegistered) {
      context.unregisterReceiver(appStateReceiver)
      appStateListenerRegistered = false;
    }
  }


  /**
   * This property is initialized at construction, before any method runs, so register can use it
   * even though it is declared later.
   */
  private val appStateReceiver = object : BroadcastReceiver() {
    private var appStateChangeValidator: AppStateChangeValidator? = null

    override fun onReceive(context: Context, intent: Intent) {
      // The validator is created on the first broadcast from the receiving context and reused for
      // all later ones.
      if (appStateChangeValidator == null) {
        appStateChangeValidator = AppStateChangeValidator(context)
      }
      // A null result or any other result is only logged at debug level and does not reach the
      // callback.
      when (val result = appStateChangeValidator?.checkAppStateChange(packageName, intent)) {
        AppStateChangeValidator.CheckResult.ADDED -> {
          appInstallStateUpdate.onAppAdded()
        }
        AppStateChangeValidator.CheckResult.REMOVED -> {
          appInstallStateUpdate.onAppRemoved()
        }
        else -> {
          Timber.d("ignored app state $result")
        }
      }
    }
  }


  interface AppInstallStateUpdate{
    fun onAppRemoved();
    fun onAppAdded();

  }
}
