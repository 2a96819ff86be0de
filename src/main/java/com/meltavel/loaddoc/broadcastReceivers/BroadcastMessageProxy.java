/*
 * Receives SSO broadcasts and routes them into the login and logout flow. A user-profile broadcast
 * from the profile SDK is first turned into SSO extras using an asynchronously fetched system
 * config; any other intent goes on with its own extras and action. continueSSO then either starts
 * the headless JS service or runs AndroidBroadcastMessageHandler directly with a newly built React
 * context. The handler also uses the static helpers to report completion through the same service.
 */
package com.meltavel.loaddoc.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.meltavel.loaddoc.MainApplication;
import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.authentication.pscore.PSCoreAuthProvider;
import com.meltavel.loaddoc.authentication.pscore.PSCoreAuthUtil;
import com.facebook.react.HeadlessJsTaskService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.talnemex.pscoresdk.data.profile.UserProfileDataV10;

public class BroadcastMessageProxy extends BroadcastReceiver {
    private static final String TAG = "BroadcastMessageProxy";
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.debug(TAG + ": Received intent: " + intent.getAction());

        if ("com.talnemex.pscoresdk.broadcast.user_profile_data".equals(intent.getAction()))
        {
            // A null profile ends handling with nothing forwarded. The config callback forwards
            // only when the result carries data, and it uses the action that the helper put into
            // the extras.
            UserProfileDataV10 profile = PSCoreAuthUtil.getActiveUserProfile(intent);
            if (profile != null)
            {
                PSCoreAuthProvider provider = new PSCoreAuthProvider(context);
                provider.getSystemConfig(result -> {
                    if(result.data != null)  {
                        Bundle extras = PSCoreAuthUtil.createSimpleSSOExtras(profile,
                                result.data.deploymentCode,
                                result.data.division);
                        continueSSO(context, extras, extras.getString("action"));
                    }
                });

            }
        } else {
            continueSSO(context, intent.getExtras(), intent.getAction());
        }
    }

    private void continueSSO(Context context, Bundle extras, String action) {

        boolean useLegacySSO = FirebaseRemoteConfig.getInstance().getBoolean("useLegacySSOHandler");
        // Assumes the application object is MainApplication, which holds the shared handler; the
        // cast fails otherwise.
        AndroidBroadcastMessageHandler handler = ((MainApplication)context.getApplicationContext()).getAndroidBroadcastMessageHandler();
        // The service path is taken when the remote flag is set or on platforms below Android 12;
        // otherwise the handler runs in-process.
        if (useLegacySSO || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            Log.info("Using legacy SSO");
            Intent intentService = BroadcastMessageProxy.createServiceIntent(context, extras);
            // The intent's action is added only when the extras lack one, so an action already in
            // the bundle takes precedence.
            if (!intentService.hasExtra("action")) intentService.putExtra("action", action);
            BroadcastMessageProxy.startService(context, intentService);
        } else {
            Log.info("Using native SSO");
            // Marking this context as fake lets initialize keep a real app context if one is
            // already set, while still replacing an earlier fake one.
            ReactApplicationContext fakeContext = new ReactApplicationContext(context);
            Log.info("initializing with fake context");
            handler.initialize(fakeContext, true);
            handler.handleSSO(extras, action);
        }
    }

    public static Intent createServiceIntent(Context context, Bundle extras) {
        Intent serviceIntent = new Intent(
                context.getApplicationContext(),
                BroadcastMessageProxyService.class
        );
        // Replaces the intent's extras rather than merging them, so the service's task receives
        // exactly this bundle.
        serviceIntent.replaceExtras(extras);
        return serviceIntent;
    }

    /**
     * From Android O on, the service is started as a foreground service and the wake lock is taken
     * only if the start succeeds; a failed start is logged and nothing else happens. From Android
     * 12 on, the log names the action, because the platform blocks such starts from the
     * background.
     */
    public static void startService(Context context, Intent serviceIntent) {
        Log.debug(TAG + ": Starting service intent: " + serviceIntent.getAction());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                context.startForegroundService(serviceIntent);
                // Keeps the device awake until the headless service, which releases the lock, runs.
                HeadlessJsTaskService.acquireWakeLockNow(context);
            } catch (Exception exc) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    Log.error(exc, "[BroadcastMessageProxy] on Android 12+, launching service from background no longer supported: %s",  serviceIntent.getStringExtra("action"));
                } else {
                    Log.error(exc, "Failed to start SSO background service");
                }

            }
        } else {
            context.startService(serviceIntent);
            HeadlessJsTaskService.acquireWakeLockNow(context);
        }
    }
}
