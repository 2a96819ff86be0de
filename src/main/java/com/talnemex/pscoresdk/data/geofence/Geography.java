package com.talnemex.pscoresdk.data.geofence;

import android.os.Parcelable;

/**
 * Base of the geofence shapes. Each shape is Parcelable with its own CREATOR; a GeoFenceTask
 * writes the shape's class name ahead of it so the reader can pick the class.
 */
public abstract class Geography implements Parcelable {
}
