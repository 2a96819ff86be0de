/*
 * Static shortcuts that pass a profile list or a user-state list to RomUserProfileBroadcast, which
 * encodes it on that class's shared action and sends it through BroadcastHelper.
 */
package com.talnemex.pscoreromsdk.rom.broadcast;

import android.content.Context;

import com.talnemex.pscoreromsdk.rom.data.RomUserProfileData;
import com.talnemex.pscoreromsdk.rom.data.UserState;

import java.util.List;

public class RomBroadcastUtils {

    /**
     * The private constructor leaves only the static methods usable.
     */
    private RomBroadcastUtils() {

    }

    /**
     * A null list is sent as an empty JSON list by the delegate.
     */
    public static void sendUserProfilesUpdatedBroadcast(Context context, List<RomUserProfileData> userProfileDataList) {
        RomUserProfileBroadcast.sendBroadcastIntent(context, RomUserProfileBroadcast.Type.PROFILES_UPDATED, userProfileDataList);
    }

    public static void sendUserStateChangedBroadcastIntent(Context context, List<UserState> userStateList) {
        RomUserProfileBroadcast.sendUserStateChangedBroadcastIntent(context, userStateList);
    }


}
