/*
 * Signals within one process that an Api was found incompatible. sendBroadcast puts the operation
 * and the compatibility state as enum names, and the Api as a Parcelable extra, on a fixed action,
 * then dispatches through LocalBroadcastManager, so only receivers registered with that manager in
 * the same process get it. Each instance registers its receiver with the same manager; onReceive
 * rebuilds a Broadcast through fromIntent and passes the api and state to the stored callback.
 * register and unregister set and clear the callback while holding the instance lock.
 */
package com.talnemex.pscoreromsdk.rom.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.ServicesCompatibilityState;

public class RomServiceCompatibilityLocalBroadcast {

    private static final String ACTION = "com.talnemex.pscoreromsdk.rom_service_compatibility";

    /**
     * Extra keys are built from the action, so OPERATION is the action string followed by
     * ".operation".
     */
    private static final String OPERATION = ACTION + ".operation";
    private static final String API = ACTION + ".api";
    private static final String COMPAT_STATE = ACTION + ".compat_state";

    public enum Operation {
        INCOMPATIBLE,
    }

    private static class Broadcast {

        private final Operation operation;
        private final Api api;
        private final ServicesCompatibilityState state;

        public Broadcast(Operation operation, Api api, ServicesCompatibilityState state) {
            this.operation = operation;
            this.api = api;
            this.state = state;
        }

    }

    /**
     * Non-static inner class, so it can read the enclosing instance's callback field.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Broadcast broadcast = fromIntent(intent);
            if (broadcast != null && callback != null) {
                switch (broadcast.operation) {
                    case INCOMPATIBLE:
                        callback.onIncompatible(broadcast.api, broadcast.state);
                        break;
                }
            }
        }

    }

    public interface ICallback {

        void onIncompatible(Api api, ServicesCompatibilityState state);

    }

    /**
     * No-op implementation of ICallback that subclasses can partly override.
     */
    public static class Callback implements ICallback {

        @Override
        public void onIncompatible(Api api, ServicesCompatibilityState state) {

        }

    }

    private Receiver receiver = new Receiver();

    private ICallback callback;

    public RomServiceCompatibilityLocalBroadcast() {

    }

    public synchronized void register(Context context, ICallback callback) {
        this.callback = callback;
        // The filter matches on the action alone, with no categories or data.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public synchronized void unregister(Context context) {
        this.callback = null;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * A missing or empty operation or state string leaves that field null instead of rejecting the
     * intent. An unknown enum name, or an exception from getParcelableExtra, makes the whole
     * result null. For example, an intent that carries only the api extra yields a Broadcast with
     * that api and null operation and state.
     */
    public static Broadcast fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        String operationString = intent.getStringExtra(OPERATION);
        Operation operation = null;
        if (!TextUtils.isEmpty(operationString)) {
            try {
                operation = Operation.valueOf(operationString);
            } catch (Exception e) {
                return null;
            }
        }
        Api api = null;
        try {
            api = intent.getParcelableExtra(API);
        } catch (Exception e) {
            return null;
        }

        String compatStateString = intent.getStringExtra(COMPAT_STATE);
        ServicesCompatibilityState compatState = null;
        if (!TextUtils.isEmpty(compatStateString)) {
            try {
                compatState = ServicesCompatibilityState.valueOf(compatStateString);
            } catch (Exception e) {
                return null;
            }
        }

        return new Broadcast(operation, api, compatState);
    }

    /**
     * The api is stored as a Parcelable extra and the two enums by name(), which mirrors how
     * fromIntent reads them back. LocalBroadcastManager delivers the intent later on the main
     * thread, not inside this call.
     */
    public static void sendBroadcast(Context context, Operation operation, Api api, ServicesCompatibilityState compatState) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(OPERATION, operation.name());
        intent.putExtra(API, api);
        intent.putExtra(COMPAT_STATE, compatState.name());

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


}
