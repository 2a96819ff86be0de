/*
 * Describes the content provider for device settings and an IoT certificate: the provider
 * authority and host package, per-table MIME types and URIs, and column names with full query
 * projections. Each table's URI and MIME type are built from its TABLE_NAME, so renaming a table
 * changes both.
 */
package com.talnemex.pscoresdk.config.settings;

import android.net.Uri;
import android.provider.BaseColumns;

public class DeviceSettingsCPContract {
    /**
     * Package of the app hosting the provider; DeviceSettingsClient watches this package's install
     * state.
     */
    public static final String PACKAGE_NAME = "com.talnemex.pscore";
    public static final String AUTHORITY = "com.talnemex.settings_provider";

    /**
     * For example, "vnd.android.cursor.dir/com.talnemex.settings_provider.device_settings".
     */
    public static final String CONTENT_TYPE_SETTINGS = "vnd.android.cursor.dir/" + AUTHORITY + '.' + SettingsColumns.TABLE_NAME;
    /**
     * Alias holding the same string as CONTENT_TYPE_SETTINGS.
     */
    @Deprecated
    public static final String CONTENT_TYPE = CONTENT_TYPE_SETTINGS;
    public static final String CONTENT_TYPE_AWS_IOT_CERT = "vnd.android.cursor.dir/" + AUTHORITY + '.' + AwsIotCertColumns.TABLE_NAME;


    public static final Uri CONTENT_URI_SETTINGS = Uri.parse("content://" + AUTHORITY + "/" + SettingsColumns.TABLE_NAME);
    @Deprecated
    public static final Uri CONTENT_URI = CONTENT_URI_SETTINGS;
    public static final Uri CONTENT_URI_AWS_IOT_CERT = Uri.parse("content://" + AUTHORITY + "/" + AwsIotCertColumns.TABLE_NAME);

    /**
     * Returns a new array on each call, so callers may change it; the _ID column inherited from
     * BaseColumns is not part of the projection.
     */
    public static String[] getDeviceSettingsAllColumns() {
        return new String[] {
                SettingsColumns.CLASS_VERSION,
                SettingsColumns.IS_TTS_ENABLED,
                SettingsColumns.IS_AUDIO_MUTED,
                SettingsColumns.PS_API_HOST,
                SettingsColumns.IS_SSO_CONFIGURATION,
                SettingsColumns.IS_HTTPS_ENABLED,
                SettingsColumns.API_KEY
        };
    }

    public static String[] getAwsIotCertAllColumns() {
        return new String[] {
                AwsIotCertColumns.CLASS_VERSION,
                AwsIotCertColumns.PUBLIC_CERT,
                AwsIotCertColumns.PRIVATE_KEY,
                AwsIotCertColumns.AWS_IOT_HOST_URL
        };
    }

    /**
     * Both column sets use the name class_version, each in its own table.
     */
    public interface SettingsColumns extends BaseColumns {
        String TABLE_NAME = "device_settings";
        String CLASS_VERSION = "class_version";
        String IS_TTS_ENABLED = "is_tts_enabled";
        String IS_AUDIO_MUTED = "is_audio_muted";
        String PS_API_HOST = "ps_api_host";
        String IS_SSO_CONFIGURATION = "is_sso_configuration";
        String IS_HTTPS_ENABLED = "is_https_enabled";
        String API_KEY = "api_key";
    }

    public interface AwsIotCertColumns extends BaseColumns {
        String TABLE_NAME = "aws_iot_cert";

        String CLASS_VERSION = "class_version";
        String PUBLIC_CERT = "public_cert";
        String PRIVATE_KEY = "private_key";
        String AWS_IOT_HOST_URL = "aws_iot_host_url";
    }

}
