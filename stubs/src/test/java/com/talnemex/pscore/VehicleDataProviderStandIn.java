/*
 * Stand-in for PS Core's vehicle data providers on the device: vehicle status (authority
 * com.talnemex.pscore.vehicle_status_provider, content://.../vehicle_status, column status) and tire pressure
 * data (com.talnemex.pscore.tire_data_provider, content://.../tire_data, column json). Each answers the last
 * value PS Core read from the vehicle and notifies its URI's observers when a new one comes in.
 */
package com.talnemex.pscore;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.talnemex.pscoresdk.data.tire.TireDataContentProviderContract;
import com.talnemex.pscoresdk.vehiclestatus.VehicleStatusCPContract;

public class VehicleDataProviderStandIn extends ContentProvider {
    private volatile String value;

    public static VehicleDataProviderStandIn registerVehicleStatus(Application app) {
        return PsCoreStandIn.provide(app, VehicleStatus.class, VehicleStatusCPContract.AUTHORITY);
    }

    public static VehicleDataProviderStandIn registerTireData(Application app) {
        return PsCoreStandIn.provide(app, TireData.class, TireDataContentProviderContract.AUTHORITY);
    }

    /** A new value read from the vehicle. */
    public void read(String value) {
        this.value = value;
        getContext().getContentResolver().notifyChange(uri(), null);
    }

    Uri uri() {
        return VehicleStatusCPContract.INSTANCE.createNotificationUri();
    }

    String column() {
        return VehicleStatusCPContract.Columns.STATUS;
    }

    public static class VehicleStatus extends VehicleDataProviderStandIn {
    }

    public static class TireData extends VehicleDataProviderStandIn {
        @Override Uri uri() { return TireDataContentProviderContract.INSTANCE.createNotificationUri(); }
        @Override String column() { return TireDataContentProviderContract.Columns.JSON; }
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{column()});
        if (value != null) cursor.addRow(new Object[]{value});
        return cursor;
    }

    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
}
