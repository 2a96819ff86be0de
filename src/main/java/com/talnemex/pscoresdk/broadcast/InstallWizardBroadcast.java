/*
 * Passes an InstallReport between processes as JSON text inside a broadcast intent.
 * sendBroadcastIntent serializes the report with Gson and sends it. A registered instance's
 * receiver turns the string back into a report and hands it to the stored callback. register and
 * unregister share a registered flag under the instance lock, so repeated calls are ignored.
 */
package com.talnemex.pscoresdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.talnemex.ipc.core.BroadcastHelper;
import com.talnemex.pscoresdk.data.installer.InstallReport;

public class InstallWizardBroadcast {

    public interface ICallback {
        void onInstallReportUpdated(InstallReport installReport);
    }

    /**
     * Empty implementation that callers can subclass.
     */
    public static class Callback implements ICallback {

        @Override
        public void onInstallReportUpdated(InstallReport installReport) {

        }
    }

    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || callback == null) {
                return;
            }

            String installReportJson = intent.getStringExtra(INSTALL_REPORT);
            // Intents without the report extra are ignored rather than passed on as a null report.
            if (installReportJson != null) {
                InstallReport installReport = new Gson().fromJson(installReportJson, InstallReport.class);
                callback.onInstallReportUpdated(installReport);
            }
        }
    }

    public static final String ACTION = "com.talnemex.pscoresdk.broadcast.INSTALL_REPORT";
    private static final String INSTALL_REPORT = "install_report";

    private Receiver receiver = new Receiver();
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

    public static void sendBroadcastIntent(Context context, InstallReport installReport) {
        final Intent intent = new Intent(ACTION);
        // A null report sends nothing, so this method never emits an intent without the JSON
        // extra.
        if (installReport == null) {
            return;
        }

        // The receiver gets a new InstallReport rebuilt from the JSON fields, not the sender's
        // instance.
        intent.putExtra(INSTALL_REPORT, new Gson().toJson(installReport));
        BroadcastHelper.broadcastIntent(context, intent);
    }
}
