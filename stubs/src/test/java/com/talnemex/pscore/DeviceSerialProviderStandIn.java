/*
 * Stand-in for PS Core's device serial provider on the device (authority
 * com.talnemex.pscore.device_serial_provider, content://.../device_serial, columns serial, type): answers the
 * serial PS Core read from Knox, or "unknown" while Knox has not given it one.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.talnemex.pscoresdk.data.serial.DeviceSerialCPContract;

public class DeviceSerialProviderStandIn extends ContentProvider {
    public volatile String knoxSerial;

    public static DeviceSerialProviderStandIn register(Application app) {
        return PsCoreStandIn.provide(app, DeviceSerialProviderStandIn.class, DeviceSerialCPContract.AUTHORITY);
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return DeviceSerialCPContract.INSTANCE.getCONTENT_TYPE(); }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"serial", "type"});
        String serial = knoxSerial;
        cursor.addRow(serial == null ? new Object[]{DeviceSerialCPContract.UNKNOWN, DeviceSerialCPContract.UNKNOWN}
                : new Object[]{serial, DeviceSerialCPContract.TYPE_KNOX});
        return cursor;
    }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
}
