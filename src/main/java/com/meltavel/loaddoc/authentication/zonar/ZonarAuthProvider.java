/*
 * Reads the logged-in driver from the device's driver-profile SDK and, if there is one, packs the
 * driver's names, carrier and ids into a login bundle. It broadcasts that bundle explicitly to the
 * app's own BroadcastMessageProxy, which then runs the SSO flow. When the SDK returns no driver,
 * only a log line is written and nothing is sent.
 */
package com.meltavel.loaddoc.authentication.zonar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.authentication.IAuthProvider;
import com.meltavel.loaddoc.broadcastReceivers.BroadcastMessageProxy;
import com.dorrora.twenty20.sdk.driver.DriverProfile;
import com.dorrora.twenty20.sdk.driver.DriverProfileManager;

import io.invertase.firebase.app.ReactNativeFirebaseApp;

public class ZonarAuthProvider implements IAuthProvider {
  private final Context context;

  public ZonarAuthProvider(Context context) {
    this.context = context;
  }

  /**
   * Each request is built from fresh profile data. The bundle's "action" matches the intent
   * action, so both the receiver and the handler see the same login action.
   */
  public void requestActiveUserSimpleSSO() {
    DriverProfile activeProfile = new DriverProfileManager(ReactNativeFirebaseApp.getApplicationContext()).getLoggedInDrivers().getDriver();

    if (activeProfile == null) {
      Log.info("Not a Zonar device or problem retrieving driver information");
      return;
    }

    // Joins carrier id and driver id with a colon; for example, carrier "C7" and id "42" give
    // "C7:42". preCheckLogin compares this value against identities already stored for the user.
    final String driverUniqueId = String.format("%s:%s", activeProfile.getCarrierId(), activeProfile.getId());
    final Bundle extras = new Bundle();
    extras.putString("action", "com.withvector.user.sso.LOGIN");
    extras.putString("vendor", "zonar");
    extras.putString("firstName", activeProfile.getFirstName());
    extras.putString("lastName", activeProfile.getLastName());
    extras.putString("companyId", activeProfile.getCarrierName());
    extras.putString("driverId", activeProfile.getExternalId());
    extras.putString("driverUniqueId", driverUniqueId);

    broadcastActiveUserSSO(extras);
  }


  private void broadcastActiveUserSSO(final Bundle extras) {
    Intent i = new Intent("com.withvector.user.sso.LOGIN");
    // Setting the component makes the broadcast explicit, so only BroadcastMessageProxy in this
    // package receives it rather than any receiver registered for the action.
    i.setComponent(new ComponentName("com.meltavel.loaddoc", BroadcastMessageProxy.class.getName()));
    i.putExtras(extras);
    this.context.sendBroadcast(i);
  }
}
