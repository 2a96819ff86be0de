/*
 * Reports, within this process only, that an API is incompatible with the running services, using
 * LocalBroadcastManager. sendBroadcast stores the operation and compatibility state as enum names
 * and the Api as a parcelable extra. fromIntent parses them back into a Broadcast, and the inner
 * receiver calls the stored callback for INCOMPATIBLE. register and unregister keep no registered
 * flag.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talnemex.ipc.core.Api;
import com.talnemex.ipc.core.ServicesCompatibilityState;

public class ServiceCompatibilityLocalBroadcast {

    public interface ICallback {
        void onIncompatible(Api api, ServicesCompatibilityState state);
    }

    public static class Callback implements ICallback {

        @Override
        public void onIncompatible(Api api, ServicesCompatibilityState state) {

        }
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // fromIntent handles a null intent itself by returning null.
            Broadcast broadcast = ServiceCompatibilityLocalBroadcast.fromIntent(intent);
            if (broadcast == null || callback == null) {
                return;
            }

            switch (broadcast.operation) {
                case INCOMPATIBLE:
                    callback.onIncompatible(broadcast.api, broadcast.state);
                    break;
                default:
                    break;
            }
        }
    }

    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.service_compatibility";

    /**
     * Each key is ACTION plus a suffix; for example, OPERATION is ACTION followed by ".operation".
     */
    private static final String OPERATION = ACTION + ".operation";
    private static final String API = ACTION + ".api";
    private static final String COMPAT_STATE = ACTION + ".compat_state";

    public enum Operation {
        INCOMPATIBLE
    }

    public static class Broadcast {

        public final Operation operation;

        public final Api api;

        public final ServicesCompatibilityState state;

        public Broadcast(Operation operation, Api api, ServicesCompatibilityState state) {
            this.operation = operation;
            this.api = api;
            this.state = state;
        }

    }

    private Receiver receiver = new Receiver();

    private ICallback callback;

    public synchronized void register(Context context, ICallback callback) {
        this.callback = callback;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    public synchronized void unregister(Context context) {
        this.callback = null;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Parses each field on its own. A missing or empty operation or state name leaves that field
     * null. A name that is not an enum constant, or a failure reading the Api parcelable, makes
     * the whole result null. An intent with no extras therefore yields a Broadcast with all three
     * fields null.
     */
    public static Broadcast fromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Operation operation = null;
        String operationName = intent.getStringExtra(OPERATION);
        if (!TextUtils.isEmpty(operationName)) {
            try {
                operation = Operation.valueOf(operationName);
            } catch (Exception e) {
                return null;
            }
        }

        Api api;
        try {
            api = intent.getParcelableExtra(API);
        } catch (Exception e) {
            return null;
        }

        ServicesCompatibilityState state = null;
        String compatStateName = intent.getStringExtra(COMPAT_STATE);
        if (!TextUtils.isEmpty(compatStateName)) {
            try {
                state = ServicesCompatibilityState.valueOf(compatStateName);
            } catch (Exception e) {
                return null;
            }
        }
        return new Broadcast(operation, api, state);
    }

    /**
     * operation and compatState must be non-null because their names are written. api may be null,
     * which gives a null api on the receiving side.
     */
    public static void sendBroadcast(Context context, Operation operation, Api api, ServicesCompatibilityState compatState) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(OPERATION, operation.name());
        intent.putExtra(API, api);
        intent.putExtra(COMPAT_STATE, compatState.name());
        // Delivery stays inside this process and reaches only receivers registered through
        // LocalBroadcastManager, such as the one added in register.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
