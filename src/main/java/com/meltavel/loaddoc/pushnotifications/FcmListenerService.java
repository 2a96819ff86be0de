/*
 * Turns incoming Firebase Cloud Messaging data into either an in-app event or a system
 * notification. onMessageReceived and handleIntent both reduce the message to a map, Payload.from
 * copies the known keys into a Payload, and handlePayload extends the payload's url with query
 * parameters. If the app process is in the foreground or visible, the payload goes out as JSON
 * inside a /notification URI in a local broadcast, which PushNotificationsModule forwards to
 * JavaScript. Otherwise sendNotification posts a system notification that opens MainActivity on
 * the url. A payload whose url is null or blank is dropped.
 */
package com.meltavel.loaddoc.pushnotifications;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltavel.loaddoc.MainActivity;
import com.meltavel.loaddoc.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FcmListenerService extends FirebaseMessagingService {
    static final boolean HAS_MATERIAL_DESIGN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Gson serializes these fields by name in the foreground path, so renaming a field changes the
     * JSON keys JavaScript receives even though from() reads the data keys by literal strings.
     */
    private static class Payload {
        private String action;
        private String load_number;
        private String document_id;
        private String document_type;
        private String title;
        private String message;
        private String url;
        private String comment;
        private String commenter;
        private String sharer;

        /**
         * Each value is cast to String, so a known key holding another type throws
         * ClassCastException; keys that are absent leave their field null.
         */
        public static Payload from(Map data) {
            Payload payload = new Payload();
            payload.action = (String) data.get("action");
            payload.load_number = (String) data.get("load_number");
            payload.document_id = (String) data.get("document_id");
            payload.document_type = (String) data.get("document_type");
            payload.title = (String) data.get("title");
            payload.message = (String) data.get("message");
            payload.comment = (String) data.get("comment");
            payload.commenter = (String) data.get("commenter");
            // Both spellings are accepted; "commenter" wins when both are present.
            if (payload.commenter == null) {
                payload.commenter = (String) data.get("commentor");
            }
            payload.sharer = (String) data.get("sharer");
            payload.url = (String) data.get("url");
            return payload;
        }

        /**
         * Posts a system notification whose tap opens MainActivity with ACTION_VIEW and this.url
         * as data; handlePayload calls it only after checking that the url is non-blank.
         */
        public void sendNotification(Context context) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(this.url));

            // This ensures that navigating backward from the Activity leads out of your application
            // to the Home screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(MainActivity.class);

            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(intent);

            int flag = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Also add PendingIntent.FLAG_IMMUTABLE to not upset Android 12
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // Request code 0 with FLAG_UPDATE_CURRENT: when a matching PendingIntent already
            // exists, it is reused with its extras replaced instead of a new one being made.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            flag
                    );

            Notification.Builder notificationBuilder = new Notification.Builder(context);

            notificationBuilder.setSmallIcon(R.drawable.ic_vector_icon);

            // The title falls back to "Vector" when absent; a null message leaves the body text
            // empty.
            notificationBuilder.setContentTitle(this.title != null ? this.title : "Vector");
            notificationBuilder.setContentText(this.message);
            notificationBuilder.setStyle(new Notification.BigTextStyle().bigText(this.message));
            // The group is chosen from action: doc_comment adds the commenter as subtext and uses
            // vector_comment, doc_share uses vector_share, and a null or other action keeps
            // vector_default.
            String mGroup = "vector_default";

            if (this.action != null) {
                switch (this.action) {
                    case "doc_comment":
                        notificationBuilder.setSubText(this.commenter);
                        mGroup = "vector_comment";
                        break;
                    case "doc_share":
                        mGroup = "vector_share";
                        break;
                }
            }

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(resultPendingIntent);

            // High priority applies only before Android O; from O on, the channel's default
            // importance set below governs instead.
            notificationBuilder.setPriority(Notification.PRIORITY_HIGH);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The channel and the three groups are created on every notification; re-creating an
            // existing id does not reset settings the user has changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                String channelId = "vector_push_notification";
                String channelDescription = "Vector";

                NotificationChannel mChannel = new NotificationChannel(channelId, channelDescription,
                        importance);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                mNotificationManager.createNotificationChannel(mChannel);

                // Create multiple channel groups;
                List<NotificationChannelGroup> channelGroups = new ArrayList<>();
                channelGroups.add(new NotificationChannelGroup("vector_default", "Vector"));
                channelGroups.add(new NotificationChannelGroup("vector_comment", "Vector Comment"));
                channelGroups.add(new NotificationChannelGroup("vector_share", "Vector Share"));

                mNotificationManager.createNotificationChannelGroups(channelGroups);

                notificationBuilder.setChannelId(channelId);
                // The group is only applied on O and later, so older devices ignore mGroup.
                notificationBuilder.setGroup(mGroup);
            }

            // The cast keeps the low 32 bits of the millisecond clock, so the id can be negative;
            // distinct ids keep notifications from replacing one another unless two arrive in the
            // same millisecond.
            mNotificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
        }
    }

    /**
     * Copies every intent extra into a map with its original type, so non-string extras under
     * payload keys reach the String casts in Payload.from; an intent without extras is ignored.
     */
    @Override
    public void handleIntent(Intent intent) {
        Map mapBundleFinal = new HashMap<>();

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                mapBundleFinal.put(key, bundle.get(key));
            }
        }

        if (!mapBundleFinal.isEmpty()) {
            handlePayload(Payload.from(mapBundleFinal));
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (!data.isEmpty()) {
            handlePayload(Payload.from(data));
        }
    }

    /**
     * getMyMemoryState fills in this process's importance, which decides below whether to
     * broadcast in-app or post a system notification.
     */
    private void handlePayload(Payload payload) {
        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(appProcessInfo);

        if (payload.url != null && !payload.url.trim().isEmpty()) {
            Uri uri = Uri.parse(payload.url);
            Uri.Builder uriBuilder = uri.buildUpon();

            // The current time is appended in milliseconds as decimal text.
            uriBuilder.appendQueryParameter("notificationTimestamp", String.format("%d", System.currentTimeMillis()));

            if (payload.action != null) {
                if (payload.action.equals("doc_comment")) {
                    uriBuilder.appendQueryParameter("comment", payload.comment);
                }
            }

            // Rewriting url before branching means both the broadcast JSON and the notification
            // intent carry the extended url.
            payload.url = uriBuilder.toString();

            // IMPORTANCE_FOREGROUND = 100 (The process of this application is in the foreground, or doing work that today the user is/was aware of.)
            // IMPORTANCE_VISIBLE = 200 (This process is running something that is actively visible to the user on screen, but the user can't interact with it.)
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                // Keeps the scheme and authority of the original url but uses the fixed path
                // /notification, carrying the whole payload as JSON in the "payload" query
                // parameter.
                Uri notificationUri = new Uri.Builder()
                        .scheme(uri.getScheme())
                        .authority(uri.getAuthority())
                        .path("/notification")
                        .appendQueryParameter("payload", new Gson().toJson(payload))
                        .build();

                // The action must match the IntentFilter that PushNotificationsModule registers,
                // and the Uri goes in as the parcelable "url" extra its receiver reads.
                Intent emitIntent = new Intent("vector_foreground_notification");
                emitIntent.putExtra("url", notificationUri);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(emitIntent);
            } else {
                // Any other importance, such as background, posts a system notification instead.
                payload.sendNotification(this);
            }
        }
    }
}
