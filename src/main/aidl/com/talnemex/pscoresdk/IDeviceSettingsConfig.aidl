package com.talnemex.pscoresdk;

import com.talnemex.pscoresdk.data.DeviceSettingsConfigData;

/** The device settings configuration and the screen brightness. */
interface IDeviceSettingsConfig {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    DeviceSettingsConfigData getConfig();

    float getDeviceBrightness();

    void setDeviceBrightness(float brightness);
}
