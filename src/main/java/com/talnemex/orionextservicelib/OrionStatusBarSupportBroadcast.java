/*
 * Sends and receives the ACTION broadcast that reports changes in the status bar and floating menu
 * enabled states. Each static send method puts one boolean extra on an intent and hands it to
 * BroadcastHelper. register installs an exported receiver whose onReceive decodes the extras
 * through parseIntent and forwards the value to the registered ICallback. The registered flag and
 * callback field are shared by register, unregister and the receiver, so register must run before
 * events are delivered, and unregister releases both.
 */
package com.talnemex.orionextservicelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class OrionStatusBarSupportBroadcast {

    public static final String ACTION = "com.talnemex.orion.status_bar.support";

    /**
     * One receiver instance is reused for every registration, so unregister passes the same object
     * that register installed.
     */
    private final Receiver receiver = new Receiver();
    private boolean registered = false;

    private ICallback callback;

    /**
     * No-op ICallback so callers can override only the change they care about.
     */
    public static class Callback implements ICallback {
        @Override
        public void onStatusBarEnabledChanged(boolean enabled) {
            // do nothing
        }

        @Override
        public void onFloatingMenuEnabledChanged(boolean enabled) {
            // do nothing
        }
    }

    public interface ICallback {

        /**
         * Called when Orion System's status bar enabled status changed
         */
        void onStatusBarEnabledChanged(boolean enabled);

        /**
         * Called when Orion System's floating menu enabled status changed
         */
        void onFloatingMenuEnabledChanged(boolean enabled);
    }

    /**
     * Synchronized with unregister so the registered flag and callback change together; a second
     * call while registered is ignored and keeps the first callback.
     */
    public synchronized void register(Context ctx, ICallback callback) {
        if (registered)
            return;
        this.callback = callback;
        // RECEIVER_EXPORTED lets broadcasts sent from other apps reach this receiver.
        ContextCompat.registerReceiver(ctx, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
        registered = true;
    }

    public synchronized void unregister(Context ctx) {
        if (!registered)
            return;
        ctx.unregisterReceiver(receiver);
        this.callback = null;
        registered = false;
    }

    /**
     * Each field of the result is null when its extra is absent, so an intent with extras but
     * neither key yields an EventData of two nulls; an intent with no extras yields null.
     */
    public static EventData parseIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return null;
        Boolean isStatusBarEnabled = null;
        if (extras.containsKey(STATUS_BAR_ENABLED_EXTRA))
            isStatusBarEnabled = extras.getBoolean(STATUS_BAR_ENABLED_EXTRA);
        Boolean isFloatingMenuEnabled = null;
        if (extras.containsKey(FLOATING_MENU_ENABLED_EXTRA))
            isFloatingMenuEnabled = extras.getBoolean(FLOATING_MENU_ENABLED_EXTRA);
        return new EventData(isStatusBarEnabled, isFloatingMenuEnabled);
    }

    private static final String STATUS_BAR_ENABLED_EXTRA = "status_bar.enabled";
    private static final String FLOATING_MENU_ENABLED_EXTRA = "floating_menu.enabled";

    public static void sendStatusBarEnabledChangedBroadcast(Context ctx, boolean statusBarEnabled) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(STATUS_BAR_ENABLED_EXTRA, statusBarEnabled);
        BroadcastHelper.broadcastIntent(ctx, intent);
    }

    public static void sendFloatMenuEnabledChangedBroadcast(Context ctx, boolean floatMenuEnabled) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(FLOATING_MENU_ENABLED_EXTRA, floatMenuEnabled);
        BroadcastHelper.broadcastIntent(ctx, intent);
    }


    public static class EventData {
        public final Boolean isStatusBarEnabled;
        public final Boolean isFloatingMenuEnabled;

        public EventData(Boolean isStatusBarEnabled, Boolean isFloatingMenuEnabled) {
            this.isStatusBarEnabled = isStatusBarEnabled;
            this.isFloatingMenuEnabled = isFloatingMenuEnabled;
        }
    }

    /**
     * Inner class so it reads the outer callback field, which unregister sets to null.
     */
    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || callback == null)
                return;
            EventData eventData = parseIntent(intent);
            if (eventData == null)
                return;
            // The status bar value is checked first, so an intent carrying both extras reports
            // only the status bar change; an intent with neither extra calls nothing.
            if (eventData.isStatusBarEnabled != null) {
                callback.onStatusBarEnabledChanged(eventData.isStatusBarEnabled.booleanValue());
            } else if (eventData.isFloatingMenuEnabled != null) {
                callback.onFloatingMenuEnabledChanged(eventData.isFloatingMenuEnabled.booleanValue());
            }
        }
    }

}
