/*
 * Stand-in for PS Core's activity starter provider on the device (authority
 * com.talnemex.pscore.activity_starter_provider): call("startActivity", null, extras) starts the activity the
 * extras describe (component, flags, action, extras, categories, data) on the app's behalf, as a new task.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

public class ActivityStarterProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = PsCoreStandIn.PACKAGE + ".activity_starter_provider";

    public static ActivityStarterProviderStandIn register(Application app) {
        return PsCoreStandIn.provide(app, ActivityStarterProviderStandIn.class, AUTHORITY);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"startActivity".equals(method)) throw new IllegalArgumentException("Unknown method " + method);
        Intent intent = new Intent().setComponent(extras.getParcelable("component", ComponentName.class))
                .setFlags(extras.getInt("flags") | Intent.FLAG_ACTIVITY_NEW_TASK)
                .setAction(extras.getString("action"));
        Bundle intentExtras = extras.getBundle("extras");
        if (intentExtras != null) intent.putExtras(intentExtras);
        List<String> categories = extras.getStringArrayList("categories");
        if (categories != null) for (String category : categories) intent.addCategory(category);
        if (extras.getString("data") != null) intent.setData(Uri.parse(extras.getString("data")));
        getContext().startActivity(intent);
        return null;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
}
