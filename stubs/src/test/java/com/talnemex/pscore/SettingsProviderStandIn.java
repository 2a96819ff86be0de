/*
 * Stand-in for PS Core's device settings provider on the device (authority com.talnemex.settings_provider):
 * content://.../device_settings (class_version, is_tts_enabled, is_audio_muted, ps_api_host,
 * is_sso_configuration, is_https_enabled, api_key) and content://.../aws_iot_cert (class_version, public_cert,
 * private_key, aws_iot_host_url), one row each, flags kept as "true"/"false" text. An update merges into the
 * row and notifies its URI.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.talnemex.pscoresdk.config.settings.DeviceSettingsCPContract;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one ContentValues row per table, keyed by the URI's last path segment. Query returns only
 * the projected columns and ignores selection and sort order. A null projection throws here,
 * whereas the ContentProvider contract takes null to mean all columns.
 */
public class SettingsProviderStandIn extends ContentProvider {
    private final Map<String, ContentValues> rows = new ConcurrentHashMap<>();

    public static SettingsProviderStandIn register(Application app) {
        return PsCoreStandIn.provide(app, SettingsProviderStandIn.class, DeviceSettingsCPContract.AUTHORITY);
    }

    @Override public boolean onCreate() { return true; }

    @Override
    public String getType(Uri uri) {
        return uri.getLastPathSegment().equals(DeviceSettingsCPContract.SettingsColumns.TABLE_NAME)
                ? DeviceSettingsCPContract.CONTENT_TYPE_SETTINGS : DeviceSettingsCPContract.CONTENT_TYPE_AWS_IOT_CERT;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        ContentValues row = rows.get(uri.getLastPathSegment());
        if (row != null) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        rows.computeIfAbsent(uri.getLastPathSegment(), table -> new ContentValues()).putAll(values);
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override public Uri insert(Uri uri, ContentValues values) { update(uri, values, null, null); return uri; }
    @Override public int delete(Uri uri, String selection, String[] args) { return rows.remove(uri.getLastPathSegment()) == null ? 0 : 1; }
}
