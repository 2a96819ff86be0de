/*
 * Wraps a validity flag and a map of string configuration values, which valueOf copies from
 * SystemConfigData and the copy constructor copies from another instance. Typed getters read fixed
 * keys through ConfigSerializer, and two entries hold JSON text that Gson parses again on each
 * call. equals and hashCode compare the flag and the whole map, while isServerConfigChanged looks
 * only at the HTTPS flag and the server domain.
 */
package com.talnemex.pscoresdk.storage.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnemex.pscoresdk.data.DutyStatusSettings;
import com.talnemex.pscoresdk.data.KnoxLicense;
import com.talnemex.pscoresdk.data.SystemConfigData;
import com.talnemex.pscoresdk.data.serializer.ConfigSerializer;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SystemConfigInfo {

    private boolean isConfigValid = false;
    private final Map<String, String> configData = new HashMap<>();
    /**
     * Marked transient so Gson's default serialization skips it; it is used only to parse the
     * JSON-valued entries.
     */
    private final transient Gson gson = new Gson();

    /**
     * Starts invalid with an empty map; valueOf fills it in.
     */
    protected SystemConfigInfo() { }

    /**
     * Copies the other instance's flag and entries into this instance's own map, so later changes
     * to either map do not reach the other; a null source gives an invalid, empty config.
     */
    public SystemConfigInfo(final SystemConfigInfo configInfo) {
        if (configInfo != null) {
            this.isConfigValid = configInfo.isConfigValid;
            this.configData.putAll(new HashMap<>(configInfo.configData));
        } else {
            isConfigValid = false;
        }
    }

    /**
     * systemConfigData must not be null, and its copyConfig() result is added to the map.
     */
    public static SystemConfigInfo valueOf(final SystemConfigData systemConfigData) {
        final SystemConfigInfo systemConfigInfo = new SystemConfigInfo();
        systemConfigInfo.isConfigValid = systemConfigData.isConfigValid();
        systemConfigInfo.configData.putAll(systemConfigData.copyConfig());
        return systemConfigInfo;
    }

    public boolean isConfigValid() {
        return isConfigValid;
    }

    public boolean isHttpsEnabled() {
        return readBoolean("is_https_enabled");
    }

    public String getServerDomain() {
        return readString("server_domain");
    }

    public String getWelvavexCompanyId() {
        return readString("welvavex_company_id");
    }

    public boolean isActivitiesRequired() {
        return readBoolean("is_activities_required");
    }

    public String readString(final String key) {
        return ConfigSerializer.readString(configData, key);
    }

    /**
     * The one-argument readers pass defaults of false, -1L and -1 to ConfigSerializer.
     */
    public boolean readBoolean(final String key) {
        return readBoolean(key, false);
    }

    public boolean readBoolean(final String key, final boolean defaultValue) {
        return ConfigSerializer.readBoolean(configData, key, defaultValue);
    }

    public long readLong(final String key) {
        return readLong(key, -1L);
    }

    public long readLong(final String key, final long defaultValue) {
        return ConfigSerializer.readLong(configData, key, defaultValue);
    }

    public int readInt(final String key) {
        return readInt(key, -1);
    }

    public int readInt(final String key, final int defaultValue) {
        return ConfigSerializer.readInt(configData, key, defaultValue);
    }

    /**
     * Parses the JSON stored under duty_status_string on each call; if that string is null, Gson
     * returns null, so callers have to handle a null result.
     */
    public DutyStatusSettings getDutyStatusSettings() {
        final String dotModeString = ConfigSerializer.readString(configData, "duty_status_string");
        return gson.fromJson(dotModeString, DutyStatusSettings.class);
    }

    /**
     * Same pattern as getDutyStatusSettings, using the knox_license entry.
     */
    public KnoxLicense getKnoxLicense() {
        final String knoxLicenseValue = ConfigSerializer.readString(configData, "knox_license");
        return gson.fromJson(knoxLicenseValue, KnoxLicense.class);
    }

    /**
     * Only the HTTPS flag and the server domain count as a server change, and TextUtils.equals
     * treats two null domains as equal; the argument must not be null.
     */
    public boolean isServerConfigChanged(final SystemConfigInfo systemConfigInfo) {
        return isHttpsEnabled() != systemConfigInfo.isHttpsEnabled()
                || !TextUtils.equals(getServerDomain(), systemConfigInfo.getServerDomain());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SystemConfigInfo)) return false;

        SystemConfigInfo that = (SystemConfigInfo) o;
        return isConfigValid == that.isConfigValid && Objects.equals(configData, that.configData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isConfigValid, configData);
    }
}
