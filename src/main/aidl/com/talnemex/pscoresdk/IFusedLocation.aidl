package com.talnemex.pscoresdk;

import android.location.Location;
import com.talnemex.pscoresdk.callback.AidlAsyncTimezoneCallback;
import com.talnemex.pscoresdk.data.geofence.GeoPoint;

/** The fused location and the timezones of points. */
interface IFusedLocation {
    int getServiceApiVersion();

    int checkServiceCompatibility(int iClientApiVersion);

    Location getLastFusedLocation();

    /** The relative location as JSON. */
    String getLastRelativeLocation();

    void getTimezone(in List<GeoPoint> geoPoints, AidlAsyncTimezoneCallback callback);
}
