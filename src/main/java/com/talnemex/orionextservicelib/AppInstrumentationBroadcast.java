/*
 * Carries one command, a request to press Back, from one app to a fixed package through a
 * broadcast. A sender calls sendBroadcastIntent, which stores the enum constant's name under the
 * "type" extra, targets PS_CORE_PACKAGE_NAME and hands the intent to BroadcastHelper. On the
 * receiving side an instance registers its Receiver for ACTION. onReceive parses the intent back
 * with fromIntent and, for SEND_KEYCODE_BACK, injects a Back key press on a new thread. register
 * and unregister must be called in pairs on the same instance, because both use the same receiver
 * field.
 */
package com.talnemex.orionextservicelib;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

public class AppInstrumentationBroadcast {
    public enum Type {
        SEND_KEYCODE_BACK
    }

    public static final String PS_CORE_PACKAGE_NAME = "com.talnemex.pscore";

    public static final String ACTION = "com.talnemex.orionextservicelib.APP_INSTRUMENTATION";

    private static final String TAG = "AppInstBroadcast";
    private static final String TYPE = "type";

    /**
     * One receiver per instance, so unregister removes exactly what register added. Calling
     * unregister without an earlier register makes the platform throw IllegalArgumentException.
     */
    private Receiver receiver = new Receiver();

    public synchronized void register(Context context) {
        // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver, including those
        // built by sendBroadcastIntent.
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(ACTION), ContextCompat.RECEIVER_EXPORTED);
    }

    public synchronized void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    public static class Broadcast {
        public final Type type;

        public Broadcast(Type type) {
            this.type = type;
        }
    }

    /**
     * Returns null for a null intent, for no extras, for a missing or empty "type" string, or for
     * a string that names no Type constant. For example, "SEND_KEYCODE_BACK" yields a Broadcast,
     * but "send_keycode_back" fails valueOf because matching is case-sensitive.
     */
    public static Broadcast fromIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            String typeStr = intent.getExtras().getString(TYPE);
            if (TextUtils.isEmpty(typeStr))
                return null;

            Type type;
            try {
                type = Type.valueOf(typeStr);
            } catch (Exception e) {
                return null;
            }

            return new Broadcast(type);
        }

        return null;
    }

    public static void sendBroadcastIntent(Context context, Type type) {
        Log.d(TAG, "sendBroadcastIntent packageName: " + PS_CORE_PACKAGE_NAME);
        Intent intent = new Intent(ACTION);
        // The name is sent as text so that fromIntent can turn it back with Type.valueOf.
        intent.putExtra(TYPE, type.name());
        // Setting the package makes the intent explicit, so BroadcastHelper sends it exactly once.
        intent.setPackage(PS_CORE_PACKAGE_NAME);
        BroadcastHelper.broadcastIntent(context, intent);
    }

    public static class Receiver extends BroadcastReceiver {
        private void triggerBackButton() {
            // sendKeyDownUpSync waits until the event is handled and must not run on the app's
            // main thread, where onReceive runs by default, so it gets its own thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Instrumentation instrumentation = new Instrumentation();
                        instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);

                    } catch(Exception e) {
                        // Any failure is printed and then dropped, and the sender is never told.
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Broadcast appInstrBroadcast = fromIntent(intent);
                if (appInstrBroadcast != null) {
                    // Unknown type strings never get here, because fromIntent returns null for
                    // them.
                    switch (appInstrBroadcast.type) {
                        case SEND_KEYCODE_BACK:
                            triggerBackButton();
                            break;

                    }
                }
            }
        }
    }
}
