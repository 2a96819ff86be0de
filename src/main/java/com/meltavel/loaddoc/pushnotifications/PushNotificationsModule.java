/*
 * Bridges push notifications to React. While a module instance lives, it listens for the
 * vector_foreground_notification local broadcast from FcmListenerService and re-emits the carried
 * URI as an onForegroundNotification JavaScript event. getDeviceToken resolves a promise with the
 * Firebase Messaging registration token. The receiver is registered in the constructor and
 * unregistered in invalidate, so the two must stay paired.
 */
package com.meltavel.loaddoc.pushnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.firebase.messaging.FirebaseMessaging;

import javax.inject.Inject;

public final class PushNotificationsModule extends ReactContextBaseJavaModule {
  private static final String PROJECT_ID = "YOUR_PROJECT_NUMBER";
  private BroadcastReceiver notificationBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context localContext, Intent intent) {
      if (!intent.hasExtra("url")) {
        return;
      }

      // The extra is a Uri, and its toString text is what JavaScript receives.
      String uri = intent.getParcelableExtra("url").toString();
      context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("onForegroundNotification", uri);
    }
  };

  private final ReactApplicationContext context;

  @Inject
  public  PushNotificationsModule(ReactApplicationContext reactContext) {
    super(reactContext);

    context = reactContext;

    LocalBroadcastManager.getInstance(reactContext).registerReceiver(notificationBroadcastReceiver, new IntentFilter("vector_foreground_notification"));
  }

  @ReactMethod
  public void getDeviceToken(final Promise promise) {
    try {
      // A failed token task rejects the promise with its exception, and an exception thrown while
      // starting the request is caught below and rejects it too.
      FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
        if (task.isSuccessful()) {
          promise.resolve(task.getResult());
        } else {
          promise.reject(task.getException());
        }
      });
    } catch(Exception e) {
      promise.reject(e);
    }
  }

  @Override
  public void invalidate() {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(notificationBroadcastReceiver);
    super.invalidate();
  }

  @Override
  public String getName() {
    // JavaScript must use this exact name, which differs from the class name.
    return "PushNotificationModule";
  }
}
