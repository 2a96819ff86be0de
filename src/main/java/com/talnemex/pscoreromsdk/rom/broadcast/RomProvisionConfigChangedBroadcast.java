/*
 * Sends and receives a single "provision config updated" signal across processes.
 * sendBroadcastIntent writes the enum name into a "type" extra on a fixed action and hands the
 * intent to BroadcastHelper. Each instance registers an exported receiver for that action, which
 * rebuilds a Broadcast with fromIntent and calls the stored callback. register stores the callback
 * before registering, and unregister clears it before removing the receiver, so a delivery still
 * in flight finds a null callback and is dropped; both methods lock the instance.
 */
package com.talnemex.pscoreromsdk.rom.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.talnemex.ipc.core.BroadcastHelper;

public class RomProvisionConfigChangedBroadcast {

    private static final String ACTION = "com.talnemex.pscoreromsdk.broadcast.provision.CONFIG_CHANGED";

    private static final String TYPE = "type";

    /**
     * The type travels as its name() string, and valueOf on the receiving side accepts only an
     * exact, case-sensitive constant name.
     */
    public enum Type {
        CONFIG_UPDATED,
    }

    private static class Broadcast {

        private final Type type;

        public Broadcast(Type type) {
            this.type = type;
        }

    }

    /**
     * Non-static inner class, so it reads the enclosing instance's current callback on each
     * delivery.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Broadcast broadcast = fromIntent(intent);
            if (broadcast != null && callback != null) {
                switch (broadcast.type) {
                    case CONFIG_UPDATED:
                        callback.onProvisionConfigUpdated();
                        break;
                }
            }
        }

    }

    public interface ICallback {

        void onProvisionConfigUpdated();

    }

    /**
     * No-op implementation of ICallback, for callers that only need to override what they use.
     */
    public static class Callback implements ICallback {

        @Override
        public void onProvisionConfigUpdated() {

        }

    }

    private Receiver receiver = new Receiver();

    private ICallback callback;

    public RomProvisionConfigChangedBroadcast() {

    }

    public synchronized void register(Context context, ICallback callback) {
        this.callback = callback;
        // RECEIVER_EXPORTED lets intents sent from other apps reach this receiver;
        // ContextCompat.registerReceiver takes the export flag explicitly.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
    }

    public synchronized void unregister(Context context) {
        this.callback = null;
        context.unregisterReceiver(receiver);
    }

    /**
     * Returns null when the type extra is missing, empty or not a constant name; for example
     * "CONFIG_UPDATED" parses but "config_updated" does not.
     */
    public static Broadcast fromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        String typeString = bundle.getString(TYPE);
        if (TextUtils.isEmpty(typeString)) {
            return null;
        }
        Type type = null;
        try {
            type = Type.valueOf(typeString);
        } catch (Exception e) {
            return null;
        }
        return new Broadcast(type);
    }

    public static void sendBroadcastIntent(Context context, Type type) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(TYPE, type.name());
        BroadcastHelper.broadcastIntent(context, intent);
    }


}
