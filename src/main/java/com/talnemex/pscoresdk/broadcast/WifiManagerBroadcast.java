/*
 * Tells one fixed receiver component in another package to switch its forefront mode on or off.
 * The two public methods differ only in the boolean they pass to sendForefrontBroadcast, which
 * sets the extra and names the target class explicitly.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public class WifiManagerBroadcast {

	private static final String ACTION = "com.talnemex.wifimanager.FOREFRONT_ENABLED";
	private static final String FOREFRONT_ENABLED_EXTRA = "forefront.enabled";
	private static final String WIFI_MANAGER_PACKAGE_NAME = "com.talnemex.wifimanager";
	private static final String WIFI_MANAGER_CLASS_NAME = "com.talnemex.wifimanager.receivers.ForefrontReceiver";

	private static void sendForefrontBroadcast(@NonNull Context context, boolean enabled) {
		// A null context is rejected with IllegalArgumentException before any intent is built,
		// even though the parameter is annotated non-null.
		if (context == null) {
			throw new IllegalArgumentException("Parameter specified as non-null is null: parameter `context`");
		}

		Intent intent = new Intent(ACTION);

		intent.putExtra(FOREFRONT_ENABLED_EXTRA, enabled);

		// An explicit component limits delivery to that one receiver class in the named package,
		// and no other app registered for the action receives it.
		intent.setComponent(
				new ComponentName(
						WIFI_MANAGER_PACKAGE_NAME,
						WIFI_MANAGER_CLASS_NAME
				)
		);
		// Sent through Context.sendBroadcast directly, not through BroadcastHelper as the other
		// broadcasts are.
		context.sendBroadcast(intent);
	}

	public static void sendForefrontEnabledBroadcast(@NonNull Context context) {
		sendForefrontBroadcast(context, true);
	}

	public static void sendForefrontDisabledBroadcast(@NonNull Context context) {
		sendForefrontBroadcast(context, false);
	}
}
