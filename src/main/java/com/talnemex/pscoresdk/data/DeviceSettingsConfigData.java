/*
 * Holds device settings as a string-to-string map plus a validity flag and carries them across
 * Android Parcels. Instances come from DeviceSettingsConfigDataBuilder, which encodes typed
 * settings into the map through ConfigSerializer under ConfigKey names. Callers can only read the
 * map through copies.
 */
package com.talnemex.pscoresdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.pscoresdk.data.serializer.ConfigSerializer;

import java.util.HashMap;
import java.util.Map;

public class DeviceSettingsConfigData implements Parcelable {
    /**
     * Default text-to-speech state - set to true.
     */
    public static final boolean TEXT_TO_SPEECH_ENABLED_DEFAULT_VALUE = true;

    private final Map<String, String> configData = new HashMap<>();

    /**
     * True if the config data is valid.
     */
    private final boolean isConfigValid;

    /**
     * Entries are copied, so later changes to the builder's map don't reach this instance; a null
     * map leaves it empty.
     */
    private DeviceSettingsConfigData(boolean isConfigValid, Map<String, String> configData) {
        this.isConfigValid = isConfigValid;
        if (configData != null) {
            this.configData.putAll(configData);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order is validity byte, entry count, then key and value pairs; the Parcel
        // constructor reads in exactly this order, so both must change together.
        dest.writeByte((byte) (this.isConfigValid ? 1 : 0));

        dest.writeInt(configData.size());

        for (Map.Entry<String, String> entry : configData.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    private DeviceSettingsConfigData(Parcel in) {
        this.isConfigValid = in.readByte() != 0;

        int mapSize = in.readInt();
        for (int i = 0; i < mapSize; i++) {
            // Java evaluates arguments left to right, so the first readString is the key and the
            // second its value.
            configData.put(in.readString(), in.readString());
        }
    }

    public static final Parcelable.Creator<DeviceSettingsConfigData> CREATOR =
            new Parcelable.Creator<DeviceSettingsConfigData>() {
                public DeviceSettingsConfigData createFromParcel(Parcel source) {
                    return new DeviceSettingsConfigData(source);
                }

                public DeviceSettingsConfigData[] newArray(int size) {
                    return new DeviceSettingsConfigData[size];
                }
            };

    public boolean isConfigValid() {
        return isConfigValid;
    }

    /**
     * Returns a fresh HashMap, so changes made by the caller never alter this object.
     */
    public Map<String, String> getCopyConfig() {
        return new HashMap<>(configData);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DeviceSettingsConfigData that = (DeviceSettingsConfigData) o;

        if (isConfigValid != that.isConfigValid) {
            return false;
        }
        // Equal only when the flag and every entry match; hashCode combines the same two, e.g. a
        // valid instance with an empty map hashes to 31 * 1 + 0 = 31.
        return configData.equals(that.configData);
    }

    @Override
    public int hashCode() {
        int result = (isConfigValid ? 1 : 0);
        result = 31 * result + configData.hashCode();
        return result;
    }

    public static class DeviceSettingsConfigDataBuilder {
        private final Map<String, String> configData = new HashMap<>();

        /**
         * True if the config data is valid.
         */
        private final boolean isConfigValid;

        /**
         * build can be called more than once; each call copies the current map into a new
         * instance.
         */
        public DeviceSettingsConfigDataBuilder(boolean isConfigValid) {
            this.isConfigValid = isConfigValid;
        }

        public DeviceSettingsConfigDataBuilder setTextToSpeechEnabled(boolean textToSpeechEnabled) {
            // The boolean is stored as a string under the key; the encoding is defined by
            // ConfigSerializer.
            ConfigSerializer.writeBoolean(configData, ConfigKey.IS_TEXT_TO_SPEECH_ENABLED, textToSpeechEnabled);
            return this;
        }

        public DeviceSettingsConfigData build() {
            return new DeviceSettingsConfigData(isConfigValid, configData);
        }
    }

    /**
     * Keys used in the config map of {@link DeviceSettingsConfigData}
     */
    public static class ConfigKey {
        /**
         * Whether text-to-speech is enabled. The value of the key is a boolean value.
         */
        public static final String IS_TEXT_TO_SPEECH_ENABLED = "is_text_to_speech_enabled";
    }
}
