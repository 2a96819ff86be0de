/*
 * Broadcasts Location updates with a fixed action and a type tag. sendLocationUpdate wraps the
 * location in a LocationBroadcast, which writes the type name and the parcelable location into
 * intent extras. The inner receiver rebuilds a LocationBroadcast from the intent and, for
 * LOCATION_DATA_UPDATED, passes the location to the stored callback. register and unregister keep
 * no registered flag, so each call goes straight to the platform.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.talnemex.ipc.core.BroadcastHelper;

import java.util.Objects;

public class LocationDataBroadcast {

    public interface ICallback {
        void onLocationUpdated(Location location);
    }

    public static class Callback implements ICallback {

        @Override
        public void onLocationUpdated(Location location) {

        }
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || callback == null) {
                return;
            }
            // fromIntent returns null for a missing or unknown type name or a missing location,
            // and such intents are dropped.
            LocationBroadcast broadcast = LocationBroadcast.fromIntent(intent);
            if (broadcast == null) {
                return;
            }

            switch (broadcast.type) {
                case LOCATION_DATA_UPDATED:
                    callback.onLocationUpdated(broadcast.data);
                    break;
            }
        }
    }

    private static final String LOCATION_DATA = "location_data";
    private static final String TYPE = "type";

    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.location_data";

    public enum Type {
        LOCATION_DATA_UPDATED;
    }

    /**
     * Pairs an event type with its location. The constructor rejects null for either, so every
     * instance holds both.
     */
    public static class LocationBroadcast<T extends Location> {
        public final Type type;

        public final T data;

        private LocationBroadcast(Type type, T data) {
            Objects.requireNonNull(type, "Type Param cannot be null");
            Objects.requireNonNull(data, "Data Param cannot be null");
            this.type = type;
            this.data = data;
        }

        /**
         * The returned intent has no action; sendLocationUpdate sets it afterwards.
         */
        private Intent toIntent() {
            Intent intent = new Intent();
            intent.putExtra(TYPE, this.type.name());
            intent.putExtra(LOCATION_DATA, this.data);
            return intent;
        }

        /**
         * Reads the type name first and returns null if it is empty or names no Type constant; for
         * example, "LOCATION" makes valueOf throw and yields null. It then returns null if the
         * location extra is absent.
         */
        public static <T extends Location> LocationBroadcast<T> fromIntent(Intent intent) {
            Bundle extras = intent.getExtras();
            String typeName = extras.getString(TYPE);
            if (TextUtils.isEmpty(typeName)) {
                return null;
            }
            Type type;
            try {
                type = Type.valueOf(typeName);
            } catch (Exception e) {
                return null;
            }
            T data = intent.getParcelableExtra(LOCATION_DATA);
            if (data == null) {
                return null;
            }
            return new LocationBroadcast<>(type, data);
        }

    }

    private final Receiver receiver = new Receiver();

    private ICallback callback;

    public synchronized void register(Context context, ICallback callback) {
        this.callback = callback;
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
    }

    public synchronized void unregister(Context context) {
        context.unregisterReceiver(receiver);
        this.callback = null;
    }

    /**
     * A null data argument throws NullPointerException from the LocationBroadcast constructor
     * before anything is sent.
     */
    public static <T extends Location> void sendLocationUpdate(Context context, T data) {
        Intent intent = new LocationBroadcast<T>(Type.LOCATION_DATA_UPDATED,data).toIntent();
        intent.setAction(ACTION);
        BroadcastHelper.broadcastIntent(context, intent);
    }

}
