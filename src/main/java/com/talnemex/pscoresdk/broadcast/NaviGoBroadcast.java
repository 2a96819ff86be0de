/*
 * Sends a broadcast carrying only the navigate-me action, with no extras or target package,
 * through the shared broadcast helper.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.Context;
import android.content.Intent;

import com.talnemex.ipc.core.BroadcastHelper;

public class NaviGoBroadcast {

    public static final String ACTION_NAVIGATE_ME = "com.talnemex.pscoresdk.NAVIGATE_ME";

    public static void sendNavigateMeBroadcast(Context context) {
        Intent intent = new Intent(ACTION_NAVIGATE_ME);
        BroadcastHelper.broadcastIntent(context, intent);
    }
}
