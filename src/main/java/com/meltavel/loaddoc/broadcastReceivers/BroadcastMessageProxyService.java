/*
 * Runs the JavaScript task "AndroidBroadcastMessageHandler" headlessly, passing the intent's
 * extras as its argument. From Android O on, onCreate first creates a silent notification channel
 * and moves the service to the foreground, which a foreground-started service has to do. Any
 * failure there is swallowed. An intent without extras produces no task config.
 */
package com.meltavel.loaddoc.broadcastReceivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.meltavel.loaddoc.R;
import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.jstasks.HeadlessJsTaskConfig;

import javax.annotation.Nullable;

public class BroadcastMessageProxyService extends HeadlessJsTaskService {
    @Override
    public void onCreate() {
        super.onCreate();

        // Startup of the service is restricted by Android, so you must
        // create a notification to show that something is happening. We do this here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                String channelId = createNotificationChannel("loaddocs_sso_service", "loaddocs sso headless service");
                Notification notification = new NotificationCompat.Builder(this, channelId)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setSmallIcon(R.drawable.ic_vector_icon)
                        .setChannelId(channelId)
                        .build();

                // Failures to start in the foreground are ignored
                startForeground(12345, notification);
            } catch (Exception ignore){}
        }
    }

    @Nullable
    @Override
    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // The task gets the extras as a JS map, a 60000 ms timeout, and true so it may run
            // while the app is in the foreground.
            return new HeadlessJsTaskConfig("AndroidBroadcastMessageHandler", Arguments.fromBundle(extras), 60000, true);
        }
        // Returning null means no JS task starts for this intent.
        return null;
    }

    /**
     * Creates the channel with IMPORTANCE_NONE so the required notification stays hidden;
     * recreating an existing channel id is allowed, so this can run on every onCreate. It returns
     * the id unchanged for the notification builder.
     */
    private String createNotificationChannel(String channelId, String channelName) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel chan = new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_NONE);
            chan.setLightColor(Color.WHITE);
            chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            service.createNotificationChannel(chan);
        }
        return channelId;
    }
}
