/*
 * Lets a caller listen for the admin mode action and forwards every delivery to one callback
 * without reading any extras. A single receiver lives as long as the instance, and the registered
 * flag pairs register with unregister; both methods are synchronized.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

@SuppressWarnings("unused")
public class AdminModeChangedBroadcast {

    public final static String ACTION = "com.talnemex.orion_admin_mode.action";

    /**
     * Callback interface for receiving broadcast changes when the admin mode is changed.
     * @see #register(Context, ICallback)
     */
    public interface ICallback {
        /** The admin mode has been changed. */
        void onAdminModeChanged();
    }

    /** Optional Callback implementation class. */
    public static class Callback implements ICallback {
        @Override public void onAdminModeChanged() { }
    }

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The callback is null after unregister, so any late delivery is dropped.
            if (intent != null && callback != null) {
                callback.onAdminModeChanged();
            }
        }
    }

    private final Receiver receiver;

    private ICallback callback;

    private boolean registered = false;

    public AdminModeChangedBroadcast() {
        receiver = new Receiver();
    }

    public synchronized void register(@NonNull Context context, @NonNull ICallback callback) {
        // A repeat register is ignored and keeps the first callback, so call unregister first to
        // switch callbacks.
        if (registered) {
            return;
        }
        this.callback = callback;
        // Exported, so broadcasts sent by other apps reach this receiver.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
        registered = true;
    }

    public synchronized void unregister(@NonNull Context context) {
        // Guards unregisterReceiver, which throws for a receiver that is not registered.
        if (!registered) {
            return;
        }
        context.unregisterReceiver(receiver);
        callback = null;
        registered = false;
    }
}
