package com.talnemex.pscoresdk.data.geofence;

parcelable GeoPoint;
