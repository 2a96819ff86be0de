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
 * Broadcast for when the device settings config gets changed. (e.g. when the text to speech gets enabled or disabled).
 */
@SuppressWarnings("unused")
public class DeviceSettingsConfigChangedBroadcast {
    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.DEVICE_SETTINGS_CONFIG_CHANGED";
    private static final String TEXT_TO_SPEECH_ENABLED_EXTRA = "text_to_speech.enabled";

    /**
     * Callback interface for receiving broadcast changes when the device settings config is changed.
     * @see #register(Context, ICallback)
     */
    public interface ICallback {
        /** The text to speech config value has been changed. */
        void onTextToSpeechEnabledChanged(boolean isTextToSpeechEnabled);
    }

    /** Optional Callback implementation class. */
    public static class Callback implements ICallback {
        @Override public void onTextToSpeechEnabledChanged(boolean isTextToSpeechEnabled) { }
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

    public DeviceSettingsConfigChangedBroadcast() {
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
     * Sends broadcast in order to inform the text to speech config changes.
     *
     * @param context the application context.
     * @param isTextToSpeechEnabled the status value of text to speech config.
     */
    public static void sendTextToSpeechEnabledChangedBroadcast(@NonNull Context context, boolean isTextToSpeechEnabled) {
        Intent intent = new Intent(ACTION);
        intent.putExtra(TEXT_TO_SPEECH_ENABLED_EXTRA, isTextToSpeechEnabled);

        BroadcastHelper.broadcastIntent(context, intent);
    }

    /**
     * Checks the given {@code intent} to see if it's relevant to this broadcast, if so {@code callback} is
     * called immediately. Use this to listen for broadcasts if registering is not appropriate, such as when
     * registering is constrained by the Android lifecycle like in a {@link BroadcastReceiver}.
     */
    public static void parseIntent(@NonNull Intent intent, @NonNull ICallback callback) {
        if (intent == null || callback == null) {
            throw new IllegalArgumentException("Input parameter 'intent' or 'callback' is null.");
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        if (extras.containsKey(TEXT_TO_SPEECH_ENABLED_EXTRA)) {
            callback.onTextToSpeechEnabledChanged(extras.getBoolean(TEXT_TO_SPEECH_ENABLED_EXTRA));
        }
    }
}
