/*
 * Adjusts an activity's layout for the status bar on devices with the PS Core service. It connects
 * to the Orion extension service and, once connected, asks that service whether to adjust the
 * window's decor view and lets it do so. Nothing happens for a null activity or when the service
 * is absent.
 */
package com.meltavel.loaddoc.authentication.pscore;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.meltavel.loaddoc.device.DeviceModule;
import com.talnemex.orionextservicelib.OrionExtServiceMgr;

public class PSStatusBarAdjustor {
  private final Activity activity;
  private OrionExtServiceMgr orionManager;

  public PSStatusBarAdjustor(Activity activity) {
    this.activity = activity;
    if (activity == null) {
      return;
    }

    if (DeviceModule.hasPlatformScienceService(activity)) {
      orionManager = new OrionExtServiceMgr(activity);
      orionManager.connect(new PSStatusBarListener(this::onConnected));

    }
  }

  /**
   * Stops without adjusting if the window or its decor view is not available yet.
   */
  private void onConnected() {
    if (orionManager.shouldAdjustForStatusBar()) {
      Window window = activity.getWindow();
      if (window == null) {
        return;
      }
      View view = window.getDecorView();
      if (view == null) {
        return;
      }
      orionManager.adjustForStatusBar(activity.getResources(), view);
    }
  }
}
