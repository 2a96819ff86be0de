package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talnemex.ipc.core.BroadcastHelper;

/**
 * Broadcast for the availability of data from the body modules of the vehicle.
 */
@SuppressWarnings("unused")
public class EngineDataBroadcast {
    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.ENGINE_DATA";
    private static final String WHEELS_IN_MOTION_ENABLED_EXTRA = "wheel_in_motion.enabled";

    /**
     * Callback interface for receiving broadcast messages on a changes in the availability of data from the body modules
     * of the vehicle.
     * @see #register(Context, ICallback)
     */
    public interface ICallback {
        /** Body modules data availability has been changed. */
        void onWheelsInMotionEnabledChanged(boolean wheelsInMotion);
    }

    /** Optional Callback implementation class. */
    public static class Callback implements ICallback {
        @Override public void onWheelsInMotionEnabledChanged(boolean wheelsInMotion) { }
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && callback != null) {
                parseIntent(intent, callback);
            }
        }
    }

    private final Receiver receiver;
    private ICallback callback;
    private boolean registered = false;

    public EngineDataBroadcast() {
        receiver = new Receiver();
    }

    public synchronized void register(@NonNull Context context, @NonNull ICallback callback) {
        if (registered) {
            return;
        }
        this.callback = callback;
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
        registered = true;
    }

    public synchronized void unregister(@NonNull Context context) {
        if (!registered) {
            return;
        }
        context.unregisterReceiver(receiver);
        callback = null;
        registered = false;
    }

    /**
     * Sends broadcast in order to inform the availability of data from the body modules of the vehicle.
     *
     * @param context the application context.
     * @param wheelsInMotionEnabled the status value of data availability from the body modules.
     */
    public static void sendWheelsInMotionEnabledChangedBroadcast(@NonNull Context context, boolean wheelsInMotionEnabled) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(WHEELS_IN_MOTION_ENABLED_EXTRA, wheelsInMotionEnabled);
        BroadcastHelper.broadcastIntent(context, intent);
    }

    /**
     * Checks the given {@code intent} to see if it's relevant to this broadcast, if so {@code callback} is called immediately.
     * Use this to listen for broadcasts if registering is not appropriate, such as when registering is constrained by the Android
     * lifecycle like in a {@link BroadcastReceiver}.
     *
     * @return true if the {@code callback} was invoked.
     */
    public static boolean parseIntent(@NonNull Intent intent, @NonNull ICallback callback) {
        if (intent == null || callback == null) {
            throw new NullPointerException("Input parameter 'intent' or 'callback' is null.");
        }

        Bundle extras = intent.getExtras();
        if (extras == null) return false;
        if (extras.containsKey(WHEELS_IN_MOTION_ENABLED_EXTRA)) {
            callback.onWheelsInMotionEnabledChanged(extras.getBoolean(WHEELS_IN_MOTION_ENABLED_EXTRA));
            return true;
        }
        return false;
    }
}
