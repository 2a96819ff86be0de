/*
 * Stand-in for PS Core's device settings service on the device
 * (com.talnemex.pscore/.service.deviceconfig.remote.DeviceSettingsConfigService, binder IDeviceSettingsConfig):
 * holds the device settings (text to speech) and the screen brightness; a change of text to speech is
 * broadcast to apps.
 */
package com.talnemex.pscore;

import android.app.Application;

import com.talnemex.pscoresdk.IDeviceSettingsConfig;
import com.talnemex.pscoresdk.broadcast.DeviceSettingsConfigChangedBroadcast;
import com.talnemex.pscoresdk.data.DeviceSettingsConfigData;

public class DeviceSettingsConfigServiceStandIn extends IDeviceSettingsConfig.Stub {
    public static final String CLASS = PsCoreStandIn.PACKAGE + ".service.deviceconfig.remote.DeviceSettingsConfigService";

    private final Application app;
    private final int apiVersion;
    /** The oldest client version this service still serves. */
    public volatile int minClientVersion = 1;
    private volatile DeviceSettingsConfigData config;
    private volatile float brightness;

    public DeviceSettingsConfigServiceStandIn(Application app, int apiVersion, boolean textToSpeechEnabled, float brightness) {
        this.app = app;
        this.apiVersion = apiVersion;
        this.config = new DeviceSettingsConfigData.DeviceSettingsConfigDataBuilder(true).setTextToSpeechEnabled(textToSpeechEnabled).build();
        this.brightness = brightness;
    }

    public DeviceSettingsConfigServiceStandIn register() {
        return PsCoreStandIn.bind(app, CLASS, this);
    }

    /** The text to speech setting is changed on the device. */
    public void setTextToSpeechEnabled(boolean enabled) {
        config = new DeviceSettingsConfigData.DeviceSettingsConfigDataBuilder(true).setTextToSpeechEnabled(enabled).build();
        DeviceSettingsConfigChangedBroadcast.sendTextToSpeechEnabledChangedBroadcast(app, enabled);
    }

    @Override public int getServiceApiVersion() { return apiVersion; }
    @Override public int checkServiceCompatibility(int clientVersion) { return PsCoreStandIn.compatibility(minClientVersion, clientVersion); }
    @Override public DeviceSettingsConfigData getConfig() { return config; }
    @Override public float getDeviceBrightness() { return brightness; }
    @Override public void setDeviceBrightness(float brightness) { this.brightness = Math.max(0f, Math.min(1f, brightness)); }
}
