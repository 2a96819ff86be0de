/*
 * Stand-in for the Zonar shell on the device (package com.dorrora.twenty20.shell, content provider
 * com.dorrora.twenty20.shell.provider): its tables /drivers (the drivers logged in on the tablet),
 * /organization_profile and /apps (apps registered for the home screen), kept as rows of column -> value.
 * An insert appends a row and returns its id; a delete without selection empties the table.
 */
package com.dorrora.twenty20.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;

public class ZonarShellProviderStandIn extends ContentProvider {
    public static final String PACKAGE = "com.dorrora.twenty20.shell";
    public static final String AUTHORITY = "com.dorrora.twenty20.shell.provider";

    private final Map<String, List<ContentValues>> tables = new ConcurrentHashMap<>();

    /** Creates the provider; with {@code installed} the shell's package also declares it (resolveContentProvider sees it). */
    public static ZonarShellProviderStandIn register(Application app, boolean installed) {
        if (installed) {
            ProviderInfo info = new ProviderInfo();
            info.packageName = PACKAGE;
            info.name = ZonarShellProviderStandIn.class.getName();
            info.authority = AUTHORITY;
            shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        }
        return Robolectric.setupContentProvider(ZonarShellProviderStandIn.class, AUTHORITY);
    }

    public List<ContentValues> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> rows = tables.get(uri.getLastPathSegment());
        if (rows == null) return null;
        Set<String> columns = new LinkedHashSet<>();
        for (ContentValues row : rows) columns.addAll(row.keySet());
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) cursor.addRow(columns.stream().map(row::get).toArray());
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri.getLastPathSegment());
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> rows = tables.remove(uri.getLastPathSegment());
        return rows == null ? 0 : rows.size();
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
