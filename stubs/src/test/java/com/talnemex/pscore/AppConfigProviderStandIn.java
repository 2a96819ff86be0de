/*
 * Stand-in for PS Core's app configuration provider on the device (authority
 * com.talnemex.pscore.app_config_provider, content://.../app_config[/<package>], columns class_version, json):
 * keeps the configuration JSON PS Core holds for each app; a query without a package answers for the calling
 * app. A new configuration notifies content://.../app_config/<package>.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;

import com.talnemex.pscoresdk.appconfig.AppConfigsCPContract;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppConfigProviderStandIn extends ContentProvider {
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public static AppConfigProviderStandIn register(Application app) {
        return PsCoreStandIn.provide(app, AppConfigProviderStandIn.class, AppConfigsCPContract.AUTHORITY);
    }

    /** PS Core receives a new configuration for the app. */
    public void setConfig(String packageName, String json) {
        configs.put(packageName, json);
        getContext().getContentResolver().notifyChange(AppConfigsCPContract.INSTANCE.createUriWithParams(packageName), null);
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return AppConfigsCPContract.INSTANCE.getCONTENT_TYPE(); }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String app = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : caller();
        MatrixCursor cursor = new MatrixCursor(new String[]{"class_version", "json"});
        String json = app == null ? null : configs.get(app);
        if (json != null) cursor.addRow(new Object[]{1, json});
        return cursor;
    }

    /** The calling app: its package, or the first package of its uid where the call carries none. */
    private String caller() {
        if (getCallingPackage() != null) return getCallingPackage();
        String[] packages = getContext().getPackageManager().getPackagesForUid(Binder.getCallingUid());
        return packages == null ? null : packages[0];
    }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
}
