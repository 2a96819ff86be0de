/*
 * Gives React Native JavaScript a snapshot of Firebase Remote Config together with a Firebase
 * installation token. getConfigs chains asynchronous steps: fetch, then activate, then read every
 * value sorted by key, then request a fresh installation token. The promise is resolved only at
 * the end of that chain. The result map holds a "configs" array of [key, value] string pairs and,
 * when the token request succeeds, a "token" string.
 */
package com.meltavel.loaddoc.utils;

import com.meltavel.loaddoc.analytics.Log;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;
import java.util.TreeSet;

import javax.inject.Inject;

public class RemoteConfigModule extends ReactContextBaseJavaModule {

    @Inject
    public RemoteConfigModule(ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void getConfigs(Promise promise) {
        FirebaseRemoteConfig fb = FirebaseRemoteConfig.getInstance();
        Log.info("Fetching configs");
        // Activation follows fetch completion whether the fetch task succeeded or failed, and
        // activate applies the most recently fetched values.
        fb.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // This try covers only the synchronous activate call and its listener
                // registration; the listeners run later, and their exceptions do not reach this
                // catch.
                try {
                    Log.info("Configs fetched");
                    fb.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // A failed activation rejects and returns, so no token is requested
                            // for this call.
                            if (!task.isSuccessful()) {
                                Log.error(task.getException(), "Failed to activate config values from Firebase");
                                promise.reject(task.getException());
                                return;
                            }
                            Log.info("Configs activated %s", task.getResult());
                            WritableNativeMap result = new WritableNativeMap();
                            WritableNativeArray configs = new WritableNativeArray();
                            Map<String, FirebaseRemoteConfigValue> values = fb.getAll();
                            // TreeSet copies the keys in natural String order, so pairs reach
                            // JavaScript sorted, with "alpha" before "beta".
                            TreeSet<String> keys = new TreeSet<>(values.keySet());
                            for (String key : keys) {
                                WritableNativeArray config = new WritableNativeArray();
                                config.pushString(key);
                                FirebaseRemoteConfigValue v = values.get(key);
                                // A missing value is sent as the literal "(null)" so every pair
                                // keeps exactly two strings.
                                if (v != null) {
                                    config.pushString(v.asString());
                                } else {
                                    config.pushString("(null)");
                                }
                                configs.pushArray(config);
                            }
                            result.putArray("configs", configs);

                            FirebaseInstallations installations = FirebaseInstallations.getInstance();
                            // Passing true forces a token refresh instead of returning a cached
                            // token.
                            installations.getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
                                @Override
                                public void onComplete(Task<InstallationTokenResult> task) {
                                    // task.getResult() throws when the token task failed; the
                                    // error is logged and the result is sent without a "token"
                                    // key.
                                    try {
                                        String installationId = task.getResult().getToken();
                                        result.putString("token", installationId);
                                    } catch (Exception err) {
                                        Log.error(err, "Fetching Firebase Installation Token");
                                    }
                                    // Reached on both token outcomes, so the promise settles after
                                    // every successful activation.
                                    promise.resolve(result);
                                }
                            });
                        }
                    });
                } catch (Exception err) {
                    Log.error(err, "Failed to fetch config values from Firebase");
                    promise.reject(err);
                }
            }
        });

    }

    @Override
    public String getName() {
        // JavaScript reaches this module under this name.
        return "RemoteConfigModule";
    }
}
