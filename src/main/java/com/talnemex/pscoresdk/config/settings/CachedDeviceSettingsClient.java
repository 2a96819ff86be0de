/*
 * Keeps one DeviceSettings snapshot from a DeviceSettingsClient behind a lock. It loads the
 * snapshot on first read and replaces it each time the provider reports a change. startClient must
 * be called for those refreshes to happen.
 */
package com.talnemex.pscoresdk.config.settings;

import android.content.Context;
import android.os.Handler;

public class CachedDeviceSettingsClient {
    private DeviceSettingsClient.DeviceSettings deviceSettings;
    private final Object cacheLock = new Object();
    private final DeviceSettingsClient deviceSettingsClient;
    private final Runnable clientListener = new Runnable() {

        @Override
        public void run() {
            synchronized (cacheLock) {
                deviceSettings = deviceSettingsClient.getDeviceSettings();
            }
        }
    };

    public CachedDeviceSettingsClient(Context context, Handler handler) {
        // A null handler falls back to the one-argument client, which builds its own Handler on
        // the calling thread.
        if (handler == null) {
            deviceSettingsClient = new DeviceSettingsClient(context);
        } else {
            deviceSettingsClient = new DeviceSettingsClient(context, handler);
        }
    }

    public DeviceSettingsClient.DeviceSettings getDeviceSettings() {
        synchronized (cacheLock) {
            // A null result (no cursor or no row) is not cached, so the next call queries the
            // provider again.
            if (deviceSettings == null) {
                deviceSettings = deviceSettingsClient.getDeviceSettings();
            }
            return deviceSettings;
        }
    }

    public void startClient() {
        deviceSettingsClient.registerListener(clientListener);
    }

    public void stopClient() {
        deviceSettingsClient.unregisterListener(clientListener);
    }


}
