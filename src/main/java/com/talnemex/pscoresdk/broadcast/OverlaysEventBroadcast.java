/*
 * Relays overlay dialog events between processes on a single action; which extra the intent
 * carries selects the event kind. Each send method puts one extra: a boolean flag for
 * initialization, or a Gson JSON string for a dialog callback event, an overlay-added event or an
 * overlay-removed event. parseBroadcast checks these extras in a fixed order and calls the first
 * matching callback method. A registered instance's receiver runs parseBroadcast with the stored
 * callback. register and unregister share the callback and registered flag under the instance
 * lock.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.talnemex.ipc.core.BroadcastHelper;
import com.talnemex.pscoresdk.data.overlay.BaseEvent;
import com.talnemex.pscoresdk.data.overlay.OverlayDialogData;

public class OverlaysEventBroadcast {

    public interface ICallback {
        void onInitializedEvent();

        void onCallbackEventReceived(OverlayDialogData.CallbackEvent event);

        void onDialogOverlayAdded(BaseEvent baseEvent);

        void onDialogOverlayRemoved(BaseEvent baseEvent);
    }

    /**
     * No-op implementation of all four methods for subclassing.
     */
    public static class Callback implements ICallback {

        @Override
        public void onInitializedEvent() {

        }

        @Override
        public void onCallbackEventReceived(OverlayDialogData.CallbackEvent event) {

        }

        @Override
        public void onDialogOverlayAdded(BaseEvent baseEvent) {

        }

        @Override
        public void onDialogOverlayRemoved(BaseEvent baseEvent) {

        }
    }

    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.overlay_event";

    private static final String INITIALIZED_EVENT = "initialized_event";

    private static final String DIALOG_CALLBACK_EVENT = "dialog_callback_event";
    private static final String DIALOG_OVERLAY_ADDED_EVENT = "dialog_overlay_added_event";
    private static final String DIALOG_OVERLAY_REMOVED_EVENT = "dialog_overlay_removed_event";

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The callback is null after unregister, and parseBroadcast then returns false without
            // acting.
            parseBroadcast(intent, callback);
        }
    }

    private final Receiver receiver = new Receiver();

    private ICallback callback;

    private boolean registered = false;

    public synchronized void register(Context context, ICallback callback) {
        if (registered) return;
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
        this.callback = callback;
        registered = true;
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            context.unregisterReceiver(receiver);
            callback = null;
            registered = false;
        }
    }

    /**
     * Returns false for a null callback or an intent with another action. The checks run in the
     * order initialized, dialog callback, overlay added, overlay removed, and only the first match
     * is dispatched. For example, an intent carrying both the initialized flag and an added-event
     * extra calls onInitializedEvent alone. Returns false when nothing matches.
     */
    public static boolean parseBroadcast(Intent intent, final ICallback callback) {
        if (callback == null || !ACTION.equals(intent.getAction())) {
            return false;
        }

        // The flag must be true; an extra set to false falls through to the JSON checks.
        if (isInitializedEvent(intent)) {
            callback.onInitializedEvent();
            return true;
        }

        OverlayDialogData.CallbackEvent dialogCallbackEvent = getDialogCallbackEvent(intent);
        if (dialogCallbackEvent != null) {
            callback.onCallbackEventReceived(dialogCallbackEvent);
            return true;
        }

        BaseEvent overlayAddedEvent = getDialogOverlayAddedEvent(intent);
        if (overlayAddedEvent != null) {
            callback.onDialogOverlayAdded(overlayAddedEvent);
            return true;
        }

        BaseEvent overlayRemovedEvent = getDialogOverlayRemovedEvent(intent);
        if (overlayRemovedEvent != null) {
            callback.onDialogOverlayRemoved(overlayRemovedEvent);
            return true;
        }
        return false;
    }

    public static void sendInitializedEvent(Context context) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(INITIALIZED_EVENT, true);
        BroadcastHelper.broadcastIntent(context, intent);
    }

    public static boolean isInitializedEvent(Intent intent) {
        return intent.getBooleanExtra(INITIALIZED_EVENT, false);
    }

    /**
     * With a receiver, the intent is made explicit by component, so it goes only to that class in
     * that package. With null, it carries only its action.
     */
    public static void sendDialogCallbackEvent(Context context, OverlayDialogData.CallbackEvent event,
                                               OverlayDialogData.CallbackEvent.EventReceiver receiver) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(DIALOG_CALLBACK_EVENT, new Gson().toJson(event));
        if (receiver != null) {
            intent.setComponent(new ComponentName(receiver.packageName, receiver.className));
        }
        BroadcastHelper.broadcastIntent(context, intent);
    }

    /**
     * Missing or empty JSON yields null, so parseBroadcast moves to the next check. Malformed JSON
     * is not caught here, and Gson's exception propagates.
     */
    public static OverlayDialogData.CallbackEvent getDialogCallbackEvent(Intent intent) {
        String json = intent.getStringExtra(DIALOG_CALLBACK_EVENT);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, OverlayDialogData.CallbackEvent.class);
    }

    public static void sendDialogOverlayAddedEvent(Context context, BaseEvent event) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(DIALOG_OVERLAY_ADDED_EVENT, new Gson().toJson(event));
        BroadcastHelper.broadcastIntent(context, intent);
    }

    /**
     * Deserializes into BaseEvent, so if the sender passed a subclass, only BaseEvent's fields
     * come back.
     */
    public static BaseEvent getDialogOverlayAddedEvent(Intent intent) {
        String json = intent.getStringExtra(DIALOG_OVERLAY_ADDED_EVENT);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, BaseEvent.class);
    }

    public static void sendDialogOverlayRemovedEvent(Context context, BaseEvent event) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(DIALOG_OVERLAY_REMOVED_EVENT, new Gson().toJson(event));
        BroadcastHelper.broadcastIntent(context, intent);
    }

    public static BaseEvent getDialogOverlayRemovedEvent(Intent intent) {
        String json = intent.getStringExtra(DIALOG_OVERLAY_REMOVED_EVENT);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, BaseEvent.class);
    }

}
