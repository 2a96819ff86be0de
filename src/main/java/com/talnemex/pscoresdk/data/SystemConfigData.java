/*
 * Holds a system configuration as a map of string keys to string values, plus a validity flag, and
 * passes it between Android components as a Parcelable. The nested builder fills its own map
 * through ConfigSerializer's write helpers. Structured settings are turned into JSON strings with
 * Gson before they are stored. build() copies that map into a new instance. The instance never
 * hands out its own map, only copies of it. The Parcel form is the validity byte, the entry count,
 * then each key followed by its value.
 */
package com.talnemex.pscoresdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.talnemex.pscoresdk.data.serializer.ConfigSerializer;

import java.util.HashMap;
import java.util.Map;

public class SystemConfigData implements Parcelable {

    /**
     * These strings are the keys stored in the map, so renaming a string value means data written
     * under the old key is no longer found under the new one.
     */
    public static class ConfigKey {
        public static final String IS_HTTPS_ENABLED = "is_https_enabled";
        public static final String SERVER_DOMAIN = "server_domain";
        public static final String IS_CRITICAL_EVENTS_DISABLED = "is_critical_events_disabled";
        public static final String IS_MESSAGING_SINGLE_THREAD = "is_messaging_single_thread";
        public static final String IS_WIM_SCREEN_ENABLED = "is_WIM_screen_enabled";
        public static final String POLLING_INTERVAL_SECONDS = "polling_interval_seconds";
        public static final String DUTY_STATUS_STRING = "duty_status_string";
        public static final String LOCOMOTION_SETTINGS_MODE = "locomotion_settings_mode";
        public static final String DRIVER_PARAMETER_GROUP = "driver_patameter_group";
        public static final String KNOX_LICENSE_STRING = "knox_license";
        public static final String WELVAVEX_COMPANY_ID = "welvavex_company_id";
        public static final String IS_ACTIVITIES_REQUIRED = "is_activities_required";
        public static final String DEPLOYMENT_CODE = "deployment_Code";
        public static final String WALLPAPER_URL = "wallpaper_url";

    }

    /**
     * Unparcelling goes through the private Parcel constructor, which reads the layout that
     * writeToParcel writes.
     */
    public static final Parcelable.Creator<SystemConfigData> CREATOR = new Parcelable.Creator<SystemConfigData>() {
        @Override
        public SystemConfigData createFromParcel(Parcel source) {
            return new SystemConfigData(source);
        }

        @Override
        public SystemConfigData[] newArray(int size) {
            return new SystemConfigData[size];
        }
    };
    private final boolean isConfigValid;
    /**
     * The map is created at declaration and is never reassigned, so it is non-null in every
     * instance, including one built with a null map.
     */
    private final Map<String, String> configData = new HashMap<>();

    /**
     * Entries are copied rather than the caller's map being kept, so later changes to the
     * builder's map do not reach an instance that has already been built; a null map gives an
     * empty configuration.
     */
    private SystemConfigData(boolean isConfigValid, Map<String, String> configData) {
        this.isConfigValid = isConfigValid;
        if (configData != null) {
            this.configData.putAll(configData);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: the flag byte, the entry count, then
     * alternating key and value strings. For example, a valid config holding {a=1} is read as byte
     * 1, int 1, "a", "1".
     */
    private SystemConfigData(Parcel in) {
        this.isConfigValid = in.readByte() != 0;
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            this.configData.put(key, value);
        }
    }

    public boolean isConfigValid() {
        return isConfigValid;
    }

    /*
     * returns a copy of the config map
     */
    public Map<String, String> copyConfig() {
        // Because a new HashMap is returned, callers can change the result freely without changing
        // this object.
        return new HashMap<>(configData);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SystemConfigData that = (SystemConfigData) o;

        // Equality needs the same flag and equal map contents; HashMap equality ignores insertion
        // order, so two configs built with the same settings set in a different order are equal.
        if (isConfigValid != that.isConfigValid) return false;
        return configData != null ? configData.equals(that.configData) : that.configData == null;

    }

    @Override
    public int hashCode() {
        int result = (isConfigValid ? 1 : 0);
        // Combines the same two fields that equals compares, so equal configs give equal hash
        // codes.
        result = 31 * result + (configData != null ? configData.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as a single byte, 1 or 0, because the constructor reads it back as
        // any non-zero byte meaning true.
        dest.writeByte(this.isConfigValid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.configData.size());
        // HashMap iteration order is unspecified, which is fine because the reader puts each pair
        // back into a map by key.
        for (Map.Entry<String, String> entry : this.configData.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Collects settings as strings keyed by ConfigKey. Calling a setter again for the same key
     * replaces the earlier value.
     */
    public static class SystemConfigDataBuilder {
        private final boolean isConfigValid;
        private final Map<String, String> configData = new HashMap<>();
        /**
         * Used only to turn the structured setting objects into JSON strings. It is transient, so
         * it is left out if the builder itself is serialized.
         */
        private transient final Gson gson = new Gson();

        /**
         * Writes the three mandatory entries up front, plus an "is_test_design_enabled" entry that
         * is always set to true and has no ConfigKey constant or setter here.
         */
        public SystemConfigDataBuilder(boolean isConfigValid, boolean isHttpsEnabled, String serverDomain) {
            this.isConfigValid = isConfigValid;
            ConfigSerializer.writeBoolean(configData, ConfigKey.IS_HTTPS_ENABLED, isHttpsEnabled);
            ConfigSerializer.writeString(configData, ConfigKey.SERVER_DOMAIN, serverDomain);
            ConfigSerializer.writeBoolean(configData, "is_test_design_enabled", true);
        }

        public SystemConfigDataBuilder setCriticalEeventsDisabled(boolean criticalEeventsDisabled) {
            ConfigSerializer.writeBoolean(configData, ConfigKey.IS_CRITICAL_EVENTS_DISABLED, criticalEeventsDisabled);
            return this;
        }

        public SystemConfigDataBuilder setMessagingSingleThread(boolean messagingSingleThread) {
            ConfigSerializer.writeBoolean(configData, ConfigKey.IS_MESSAGING_SINGLE_THREAD, messagingSingleThread);
            return this;
        }

        public SystemConfigDataBuilder setWimScreenEnabled(boolean WIMScreenEnabled) {
            ConfigSerializer.writeBoolean(configData, ConfigKey.IS_WIM_SCREEN_ENABLED, WIMScreenEnabled);
            return this;
        }

        public SystemConfigDataBuilder setPollingIntervalSeconds(int pollingIntervalSeconds) {
            ConfigSerializer.writeInt(configData, ConfigKey.POLLING_INTERVAL_SECONDS, pollingIntervalSeconds);
            return this;
        }

        /**
         * Gson writes a null argument as the JSON text "null", so passing null still stores an
         * entry under this key.
         */
        public SystemConfigDataBuilder setDutyStatusString(DutyStatusSettings dutyStatusSettings) {
            String json = gson.toJson(dutyStatusSettings);
            ConfigSerializer.writeString(configData, ConfigKey.DUTY_STATUS_STRING, json);
            return this;
        }

        public SystemConfigDataBuilder setLocomotionSettingsMode(int locomotionMode) {
            ConfigSerializer.writeInt(configData, ConfigKey.LOCOMOTION_SETTINGS_MODE, locomotionMode);
            return this;
        }

        /**
         * The whole array is stored as one JSON array string under a single key, not one entry per
         * group.
         */
        public SystemConfigDataBuilder setDriverParameterGroups(DriverParameterGroup[] parameterGroups) {
            String json = gson.toJson(parameterGroups);
            ConfigSerializer.writeString(configData, ConfigKey.DRIVER_PARAMETER_GROUP, json);
            return this;
        }

        public SystemConfigDataBuilder setKnoxLicense(KnoxLicense knoxLicense) {
            String json = gson.toJson(knoxLicense);
            ConfigSerializer.writeString(configData, ConfigKey.KNOX_LICENSE_STRING, json);
            return this;
        }

        public SystemConfigDataBuilder setWelvavexCompanyId(String welvavexCompanyId) {
            ConfigSerializer.writeString(configData, ConfigKey.WELVAVEX_COMPANY_ID, welvavexCompanyId);
            return this;
        }

        public SystemConfigDataBuilder setActivitiesRequired(boolean activitiesRequired) {
            ConfigSerializer.writeBoolean(configData, ConfigKey.IS_ACTIVITIES_REQUIRED, activitiesRequired);
            return this;
        }

        public SystemConfigDataBuilder setDeploymentCode(String deploymentCode) {
            ConfigSerializer.writeString(configData, ConfigKey.DEPLOYMENT_CODE, deploymentCode);
            return this;
        }

        /**
         * Each call copies the current map, so the builder can be reused and later setter calls
         * leave configs that were already built unchanged.
         */
        public SystemConfigData build() {
            return new SystemConfigData(isConfigValid, configData);
        }
    }
}
