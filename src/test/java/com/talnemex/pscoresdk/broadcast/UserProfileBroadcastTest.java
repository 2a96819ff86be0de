/*
 * Registers one UserProfileBroadcast receiver whose V2, V9 and V10 callbacks all append to a
 * single list, sends one driver profile through sendBroadcastAllVersions, and drains the main
 * looper so the intents are delivered. The received objects are deduplicated in arrival order and
 * compared with the profile converted into each version class, newest version first. The test then
 * takes the sent version 9 intent and parses its V9 list into the V10 class, checking that the
 * profile's fields survive that read. It also checks that an intent without the extra parses to an
 * empty list.
 */
package com.talnemex.pscoresdk.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.talnemex.pscoresdk.ProfileDataTest;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV2;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV9;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user_profile_data broadcast: one intent per version, each parsed back by its version, and the
 * app's reading of the V9 list into the V10 class.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileBroadcastTest {

    @Test
    public void everyVersionIsSentAndParsedBack() {
        Application app = RuntimeEnvironment.getApplication();
        UserProfileDataV10 profile = ProfileDataTest.driverProfile();
        List<Object> received = new ArrayList<>();
        UserProfileBroadcast broadcast = new UserProfileBroadcast();
        broadcast.register(app, new UserProfileBroadcast.Callback() {
            @Override
            public void onUserProfilesUpdatedV2(List<UserProfileDataV2> profileList) {
                received.addAll(profileList);
            }

            @Override
            public void onUserProfilesUpdatedV9(List<UserProfileDataV9> profileList) {
                received.addAll(profileList);
            }

            @Override
            public void onUserProfilesUpdatedV10(List<UserProfileDataV10> profileList) {
                received.addAll(profileList);
            }
        });

        UserProfileBroadcast.sendBroadcastAllVersions(app, UserProfileBroadcast.Type.PROFILES_UPDATED,
                Collections.singletonList(profile));
        // Broadcasts are delivered on the main looper, so without idling it the list would still
        // be empty at the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric also hands the receiver the explicit copy meant for the manifest receiver.
        assertEquals(List.of(new UserProfileDataV10(profile), new UserProfileDataV9(profile), new UserProfileDataV2(profile)),
                new ArrayList<>(new LinkedHashSet<>(received)));

        // The loop keeps the last sent intent whose version is 9, so a later matching copy
        // replaces an earlier one.
        Intent v9 = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (UserProfileBroadcast.parseVersion(intent) == UserProfileBroadcast.BROADCAST_VERSION_9) {
                v9 = intent;
            }
        }
        // This reads the list stored under the V9 key into the newer V10 class, which is the app's
        // cross-version read. The assertions that follow check that the driver flag, external ids,
        // first name and home terminal all come through.
        List<UserProfileDataV10> asV10 = UserProfileBroadcast.parseProfiles(v9, UserProfileBroadcast.PROFILES_V9, UserProfileDataV10.class);
        assertTrue(asV10.get(0).isDriver());
        assertEquals("D-7", asV10.get(0).getExternalId());
        assertEquals("Jane", asV10.get(0).getDetails().getFirstName());
        assertEquals("T-3", asV10.get(0).getHomeTerminal().getExternalId());
        // A bare Intent carries no profile extra, and the test expects an empty list here rather
        // than an exception.
        assertTrue(UserProfileBroadcast.parseProfiles(new Intent(), UserProfileBroadcast.PROFILES_V10, UserProfileDataV10.class).isEmpty());
    }
}
