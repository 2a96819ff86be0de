/*
 * Registers the app with the device shell through AppToShellUtils, using registration info built
 * from the given package and app name, a fixed numeric id and a request to appear on the home
 * screen. Each field of the built info is logged before it is returned.
 */
package com.meltavel.loaddoc.authentication.zonar;

import android.content.Context;

import com.meltavel.loaddoc.analytics.Log;
import com.dorrora.twenty20.sdk.shell.AppRegistrationInfo;
import com.dorrora.twenty20.sdk.shell.AppToShellUtils;

public class ZonarUtilities {
  public static void initializeZonar(final Context context, final String packageName, final String appName) {
    Log.debug("Initiaze Zonar application");
    AppToShellUtils.registerAppWithShell(context, ZonarUtilities.getAppRegistrationInfo(packageName, appName));
  }

  /**
   * Static and separate from registration, so the info can be built and inspected without
   * registering; initializeZonar passes the result straight to the shell.
   */
  protected static AppRegistrationInfo getAppRegistrationInfo(final String packageName, final String appName) {
    AppRegistrationInfo zonarInfo = new AppRegistrationInfo.Builder(packageName, appName, 1570)
      .setIncludeOnHomeScreen(true)
      .build();

    Log.debug("AppRegistrationInfo deviceId %d", zonarInfo.getDeviceAppId());
    Log.debug("AppRegistrationInfo label %s", zonarInfo.getLabelName());
    Log.debug("AppRegistrationInfo package %s", zonarInfo.getPackageName());
    Log.debug("AppRegistrationInfo zonarId %d", zonarInfo.getZonarAppId());
    Log.debug("AppRegistrationInfo includeOnHome %d", zonarInfo.getHomeScreenOrder());

    return zonarInfo;
  }
}
