/*
 * Stand-in for the Welvavex Backbone on the device (package com.welvavex.ttm.backbone, content provider
 * com.welvavex.ttm.backbone.sensor-content-provider-v2): a key/value bus at content://<authority>/json/<key>
 * with columns value (JSON text), update_timestamp (epoch ms) and origin (JSON array of the writers). Insert
 * replaces a value, update sets fields of a JSON object value, delete removes it; each write notifies the
 * key's URI.
 */
package com.welvavex.ttm.backbone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

public class BackboneContentProviderStandIn extends ContentProvider {
    public static final String PACKAGE = "com.welvavex.ttm.backbone";
    public static final String AUTHORITY = "com.welvavex.ttm.backbone.sensor-content-provider-v2";

    /** key -> {value, update_timestamp, origin} */
    private final Map<String, Object[]> entries = new ConcurrentHashMap<>();

    /** Installs the Backbone's provider (resolveContentProvider sees it). */
    public static BackboneContentProviderStandIn register(Application app) {
        ProviderInfo info = new ProviderInfo();
        info.packageName = PACKAGE;
        info.name = BackboneContentProviderStandIn.class.getName();
        info.authority = AUTHORITY;
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        return Robolectric.setupContentProvider(BackboneContentProviderStandIn.class, AUTHORITY);
    }

    /** A value the Backbone's own sources publish. */
    public void put(String key, String json) {
        write(key, json, PACKAGE);
    }

    private void write(String key, String json, String writer) {
        entries.put(key, new Object[]{json, System.currentTimeMillis(), "[\"" + writer + "\"]"});
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/json/" + key), null);
    }

    private static String key(Uri uri) {
        return uri.getPath().substring("/json/".length());
    }

    private String caller() {
        return getCallingPackage() != null ? getCallingPackage() : getContext().getPackageName();
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value", "update_timestamp", "origin"});
        Object[] entry = entries.get(key(uri));
        if (entry != null) cursor.addRow(entry);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        write(key(uri), values.getAsString("value"), caller());
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        Object[] entry = entries.get(key(uri));
        try {
            JSONObject json = new JSONObject(entry == null ? "{}" : (String) entry[0]);
            for (String field : values.keySet()) json.put(field, values.getAsString(field));
            write(key(uri), json.toString(), caller());
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object at " + uri, e);
        }
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int deleted = entries.remove(key(uri)) == null ? 0 : 1;
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }
}
