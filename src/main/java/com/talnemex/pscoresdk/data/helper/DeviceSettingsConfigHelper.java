/*
 * Reads device setting flags by key from the map that getCopyConfig returns, captured once at
 * construction, so every later read uses that same map.
 */
package com.talnemex.pscoresdk.data.helper;

import com.talnemex.pscoresdk.data.DeviceSettingsConfigData;
import com.talnemex.pscoresdk.data.serializer.ConfigSerializer;

import java.util.Map;

public class DeviceSettingsConfigHelper {
    private final Map<String, String> config;

    public DeviceSettingsConfigHelper(DeviceSettingsConfigData settingsConfigData) {
        config = settingsConfigData.getCopyConfig();
    }

    public boolean isTextToSpeechEnabled() {
        return ConfigSerializer.readBoolean(config, "is_text_to_speech_enabled");
    }
}
