/*
 * Carries geofence trigger events between processes as broadcast intents with a fixed action.
 * Senders build an intent holding a task id, a parcelable trigger and the current geography, and
 * can add a repetition counter. Receivers either register an instance, whose inner receiver
 * forwards each intent to the stored callback, or call parseIntent directly on an intent they got
 * elsewhere. Whether the counter extra is present, not its value, decides if the plain or the
 * repeated callback method runs. Register and unregister share the callback and registered flag
 * under the instance lock, so a second register is ignored until unregister.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.talnemex.ipc.core.BroadcastHelper;
import com.talnemex.pscoresdk.data.geofence.GeoFenceTrigger;
import com.talnemex.pscoresdk.data.geofence.Geography;

public class GeoFenceBroadcast {

    public interface ICallback {

        void onGeoFenceEventTriggered(long taskId, GeoFenceTrigger trigger, Geography geography);

        void onRepeatedGeoFenceEventTriggered(long taskId, GeoFenceTrigger trigger, Geography geography,
                                              int repetitionCounter);
    }

    /**
     * No-op implementation of both methods, so a caller can subclass it and override only the
     * event it cares about.
     */
    public static class Callback implements ICallback {

        @Override
        public void onGeoFenceEventTriggered(long taskId, GeoFenceTrigger trigger, Geography geography) {

        }

        @Override
        public void onRepeatedGeoFenceEventTriggered(long taskId, GeoFenceTrigger trigger, Geography geography,
                                                     int repetitionCounter) {

        }
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The callback is null after unregister or when null was passed to register.
            // parseIntent throws on null, so the intent is dropped here instead.
            if (intent == null || callback == null) {
                return;
            }
            GeoFenceBroadcast.parseIntent(intent, callback);
        }
    }

    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.GEO_FENCE";

    private static final String GEO_FENCE_TASK_ID_EXTRA = "geo_fence.task.id";

    private static final String GEO_FENCE_TRIGGER_EXTRA = "geo_fence.trigger";

    private static final String CURRENT_LOCATION_EXTRA = "current.location";

    // counts how many times a geo fence event has been repeated
    private static final String EVENT_REPETITION_COUNTER = "event.repetition.counter";

    private final Receiver receiver = new Receiver();

    private ICallback callback;

    private boolean registered = false;

    /**
     * A second call while registered returns early and keeps the first callback. The callback is
     * stored before the receiver is registered, so a delivery right after registration finds it
     * set.
     */
    public synchronized void register(Context context, ICallback callback) {
        if (registered) return;
        this.callback = callback;
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (!registered) return;
        context.unregisterReceiver(receiver);
        callback = null;
        registered = false;
    }

    public static void sendGeoFenceEventBroadcast(Context context, String packageName, long taskId,
                                                  GeoFenceTrigger geoFenceTrigger,
                                                  Geography geography) {

        BroadcastHelper.broadcastIntent(context,
                createGeoFenceEventIntent(packageName, taskId, geoFenceTrigger, geography));
    }

    public static void sendRepeatedGeoFenceEventBroadcast(Context context, String packageName, long taskId,
                                                          GeoFenceTrigger geoFenceTrigger,
                                                          Geography geography,
                                                          int geoFenceEventRepetitionCounter) {

        Intent intent = createGeoFenceEventIntent(packageName, taskId, geoFenceTrigger, geography);
        // In parseIntent the presence of this extra alone marks the event as repeated, so even a
        // counter of 0 routes to onRepeatedGeoFenceEventTriggered.
        intent.putExtra(EVENT_REPETITION_COUNTER, geoFenceEventRepetitionCounter);

        BroadcastHelper.broadcastIntent(context, intent);
    }

    private static Intent createGeoFenceEventIntent(String packageName, long taskId,
                                                    GeoFenceTrigger geoFenceTrigger,
                                                    Geography geography)  {

        final Intent intent = new Intent(ACTION);
        // Limits delivery to receivers in the given package.
        intent.setPackage(packageName);
        intent.putExtra(GEO_FENCE_TASK_ID_EXTRA, taskId);
        // The cast selects the Parcelable overload of putExtra, which parseIntent reads back with
        // getParcelable.
        intent.putExtra(GEO_FENCE_TRIGGER_EXTRA, (Parcelable) geoFenceTrigger);
        intent.putExtra(CURRENT_LOCATION_EXTRA, geography);
        return intent;
    }

    /**
     * Returns false without calling back when the intent has no extras, lacks any of the three
     * required keys, or its trigger or geography unparcels as null. Returns true after exactly one
     * callback method has run. Throws NullPointerException for a null intent or callback.
     */
    public static boolean parseIntent(Intent intent, ICallback callback) {
        if (intent == null || callback == null) {
            throw new NullPointerException("Input parameter 'intent' or 'callback' is null.");
        }

        // Setting this package's class loader before reading extras lets the bundle unparcel the
        // custom GeoFenceTrigger and Geography types.
        intent.setExtrasClassLoader(GeoFenceBroadcast.class.getClassLoader());
        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return false;
        }

        if (!bundle.containsKey(GEO_FENCE_TASK_ID_EXTRA)
                || !bundle.containsKey(GEO_FENCE_TRIGGER_EXTRA)
                || !bundle.containsKey(CURRENT_LOCATION_EXTRA)) {
            return false;
        }

        long taskId = bundle.getLong(GEO_FENCE_TASK_ID_EXTRA);

        GeoFenceTrigger trigger = bundle.getParcelable(GEO_FENCE_TRIGGER_EXTRA);
        Geography geography = bundle.getParcelable(CURRENT_LOCATION_EXTRA);
        if (trigger == null || geography == null) {
            return false;
        }

        if (bundle.containsKey(EVENT_REPETITION_COUNTER)) {
            // containsKey has already passed, so the default 0 applies only if the stored value is
            // not an int.
            int counter = bundle.getInt(EVENT_REPETITION_COUNTER, 0);
            callback.onRepeatedGeoFenceEventTriggered(taskId, trigger, geography, counter);
        } else {
            callback.onGeoFenceEventTriggered(taskId, trigger, geography);
        }

        return true;
    }
}
