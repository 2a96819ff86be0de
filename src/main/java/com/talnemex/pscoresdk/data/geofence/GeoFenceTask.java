package com.talnemex.pscoresdk.data.geofence;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * @brief
 * This class defines what kind of event that needs to be trigger under what kind of condition
 * In addition to that, it defined the delay of the before triggering any actions
 *
 * @discussion
 * For example, if you want the phone actions to be tringger immediately when the user enters
 * the GEO Fenf, then you create a task with triger type {@code ENTRY} with delay of 0
 *
 * If you want the event to be triggered only when the user steay in the area for a while, then you
 * create a task with delay being whatever you choose
 *
 * If you want the event to be triggered when the user leaves the area, you have a triger type of the {@code EXIT}
 */
public class GeoFenceTask implements Parcelable {
    private static final String TAG = GeoFenceTask.class.getSimpleName();
    public static final long DEFAULT_GEO_FENCE_DELAY = 10L;

    public static final Creator<GeoFenceTask> CREATOR = new Creator<GeoFenceTask>() {
        @Override
        public GeoFenceTask createFromParcel(Parcel in) {
            return new GeoFenceTask(in);
        }

        @Override
        public GeoFenceTask[] newArray(int size) {
            return new GeoFenceTask[size];
        }
    };

    private Geography geography;
    /**
     * Trigger defaults to ENTRY and delay to DEFAULT_GEO_FENCE_DELAY (10) when only a geography is
     * given.
     */
    private GeoFenceTrigger geoFenceTrigger = GeoFenceTrigger.ENTRY;
    private long delay = DEFAULT_GEO_FENCE_DELAY;

    /**
     * Reads fields in the order writeToParcel writes them: class name, geography, trigger, delay.
     * If the class name cannot be resolved, geography stays null.
     */
    private GeoFenceTask(Parcel in) {
        String clsName = in.readString();
        try {
            // The class name written first supplies the class loader used to locate the concrete
            // Geography subclass.
            geography = in.readParcelable(Class.forName(clsName).getClassLoader());
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "GeoFenceTask: failed to read the parcelable.", e);
        }
        geoFenceTrigger = in.readParcelable(GeoFenceTrigger.class.getClassLoader());
        delay = in.readLong();
    }

    public GeoFenceTask(Geography geography) {
        this.geography = geography;
    }

    public GeoFenceTask(final Geography geography,
                        final GeoFenceTrigger geoFenceTrigger,
                        final long delay) {
        this.geography = geography;
        this.geoFenceTrigger = geoFenceTrigger;
        this.delay = delay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Geography must be set before parcelling, because getClass() on a null geography throws
        // NullPointerException. The write order must match the parcel constructor.
        dest.writeString(geography.getClass().getName());
        dest.writeParcelable(geography, flags);
        dest.writeParcelable(geoFenceTrigger, flags);
        dest.writeLong(delay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Setters return this so calls can be chained.
     */
    public GeoFenceTask setGeography(final Geography geography) {
        this.geography = geography;
        return this;
    }

    public GeoFenceTask setGeoFenceTrigger(final GeoFenceTrigger geoFenceTrigger) {
        this.geoFenceTrigger = geoFenceTrigger;
        return this;
    }

    public GeoFenceTask setDelay(final long delay) {
        this.delay = delay;
        return this;
    }

    public Geography getGeography() {
        return geography;
    }

    public GeoFenceTrigger getGeoFenceTrigger() {
        return geoFenceTrigger;
    }

    public long getDelay() {
        return delay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GeoFenceTask geoFenceTask = (GeoFenceTask) o;

        if (delay != geoFenceTask.delay) return false;
        // Two tasks with null geographies compare equal here.
        if (geography != null ? !geography.equals(geoFenceTask.geography) : geoFenceTask.geography != null) return false;

        return geoFenceTrigger == geoFenceTask.geoFenceTrigger;
    }

    @Override
    public int hashCode() {
        int result = geography != null ? geography.hashCode() : 0;
        result = 31 * result + (geoFenceTrigger != null ? geoFenceTrigger.hashCode() : 0);
        // Folds the 64-bit delay into an int the same way Long.hashCode does. For example, a delay
        // of 10 gives 10 ^ 0 = 10.
        result = 31 * result + (int) (delay ^ (delay >>> 32));
        return result;
    }
}
