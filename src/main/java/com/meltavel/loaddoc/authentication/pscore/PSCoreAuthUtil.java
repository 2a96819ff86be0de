/*
 * Helpers that turn PS Core user profiles into the extras of the simple SSO login broadcast and
 * pick the active driver from a profile list.
 */
package com.meltavel.loaddoc.authentication.pscore;

import android.content.Intent;
import android.os.Bundle;

import com.meltavel.loaddoc.authentication.AuthProviderModule;
import com.talnemex.pscoresdk.broadcast.UserProfileBroadcast;
import com.talnemex.pscoresdk.data.HomeTerminal;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;

import java.util.List;

public class PSCoreAuthUtil {

  /**
   * The extras carry vendor platformScience, the external id as driverId, the numeric id as the
   * string driverUniqueId, the deployment code as companyId, and the first and last names.
   * division is added only when non-null, and departmentName only when a home terminal exists,
   * using that terminal's external id.
   */
  public static Bundle createSimpleSSOExtras(UserProfileDataV10 profile, String deploymentCode, String division) {
    Bundle bundle = new Bundle();
    bundle.putString("action", AuthProviderModule.SIMPLE_SSO_LOGIN_ACTION);
    bundle.putString("vendor", "platformScience");
    bundle.putString("driverId", profile.getExternalId());
    bundle.putString("driverUniqueId", ((Long) profile.getId()).toString());
    bundle.putString("companyId", deploymentCode);
    bundle.putString("firstName", profile.getDetails().getFirstName());
    bundle.putString("lastName", profile.getDetails().getLastName());
    if (division != null)
      bundle.putString("division", division);
    HomeTerminal hometerminal = profile.getHomeTerminal();
    if (hometerminal != null)
      bundle.putString("departmentName", hometerminal.getExternalId());
    return bundle;
  }

  /**
   * Parses the profiles_v10 extra of a profile broadcast and applies the list overload to the
   * result.
   */
  public static UserProfileDataV10 getActiveUserProfile(Intent intent) {
    return getActiveUserProfile(UserProfileBroadcast.parseProfiles(intent,
            "profiles_v10",
            UserProfileDataV10.class));
  }

  public static UserProfileDataV10 getActiveUserProfile(List<UserProfileDataV10> profiles) {
    // Returns the first driver in list order, or null for an empty list or one with no driver.
    for (UserProfileDataV10 profile : profiles) {
      if (profile.isDriver()) {
        return profile;
      }
    }
    return null;
  }
}
