/*
 * Bridges analytics calls from React Native JavaScript to Amplitude, Firebase Crashlytics and
 * Firebase Analytics. JavaScript is expected to call initialize first, which stores the Amplitude
 * client in mClient. setUserInfo and log check that field and skip Amplitude while it is null, but
 * setUserInfo still passes string user fields to Crashlytics and log still writes to the local
 * Log. The static analyticLog overloads serve native callers: each sends one event to Amplitude
 * and to Firebase Analytics, whose parameters are flattened by jsonObjectToSimplifiedBundle.
 */
package com.meltavel.loaddoc.analytics;

import android.os.Bundle;
import android.util.ArrayMap;

import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;
import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.invertase.firebase.app.ReactNativeFirebaseApp;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsModule extends ReactContextBaseJavaModule {
  /**
   * Null until initialize runs, and each use checks for null first.
   */
  private AmplitudeClient mClient;

  public AnalyticsModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void initialize(String key) {
    // Amplitude.getInstance returns the default shared client, the same call the static
    // analyticLog makes, so both paths log through one instance.
    mClient = Amplitude.getInstance();
    mClient.initialize(getReactApplicationContext(), key);
  }

  @ReactMethod
  public void setUserInfo(ReadableMap map) {
    Map<String, String> userMap = new ArrayMap<>();

    ReadableMapKeySetIterator iterator = map.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      ReadableType type = map.getType(key);
      // Only String values are copied, so numbers, booleans, maps, arrays and nulls are dropped;
      // {userId:"7", age:30} yields a map holding only userId.
      switch (type) {
        case String:
          userMap.put(key, map.getString(key));
          break;
        default:
          break;
      }
    }

    // Neither call depends on the other. Amplitude is skipped when initialize has not run, while
    // Crashlytics still gets the data.
    initAmplitudeUserInfo(userMap);
    initCrashlyticsUserInfo(userMap);
  }

  private void initAmplitudeUserInfo(Map<String, String> userMap)
  {
    if (mClient == null) {
      return;
    }

    JSONObject props = new JSONObject();
    for (Map.Entry<String, String> entry : userMap.entrySet()) {
      // A key matching userId in any case, such as USERID, also sets the Amplitude user id, and
      // unlike the Crashlytics path it is still copied into the user properties.
      if (entry.getKey().equalsIgnoreCase("userId")) {
        mClient.setUserId(entry.getValue());
      }
      try {
        props.put(entry.getKey(), entry.getValue());
      } catch (JSONException e) {
        Log.error(e, "Failed to set Amplitude user properties, key=" + entry.getKey()
                + ",value=" + entry.getValue());
      }
    }
    mClient.setUserProperties(props);
  }

  private void initCrashlyticsUserInfo(Map<String, String> userMap)
  {
    for (Map.Entry<String, String> entry : userMap.entrySet()) {
      if (entry.getKey().equalsIgnoreCase("userId")) {
        FirebaseCrashlytics.getInstance().setUserId(entry.getValue());
      } else {
        // Every other key becomes a Crashlytics custom key of the same name.
        FirebaseCrashlytics.getInstance().setCustomKey(entry.getKey(), entry.getValue());
      }
    }
  }

  @ReactMethod
  public void log(String event, ReadableMap map) {
    // Stays null when map is null or the conversion fails, which selects the property-less
    // logEvent below.
    JSONObject properties = null;
    try {
      if (map != null) {
        properties = Serializers.readableMapToJson(map);
      }
    } catch (JSONException e) {
      properties = null;
    }

    // The event reaches the local log and Crashlytics even before initialize, because the client
    // check comes after this line.
    Log.info(event + (properties != null ? properties.toString() : ""));

    if (mClient == null) {
      return;
    }
    if (properties == null)
      mClient.logEvent(event);
    else
      mClient.logEvent(event, properties);
  }

  /**
   * Any exception, including a conversion failure in the bundle helper, is printed and swallowed,
   * so callers never see it.
   */
  private static final void analyticLog(String eventName, JSONObject props) {
    try {
      Log.info("Analytics.Log:eventName=" + eventName
              + ",eventProps=" + props.toString());
      Amplitude.getInstance().logEvent(eventName, props);
      FirebaseAnalytics.getInstance
              (ReactNativeFirebaseApp.getApplicationContext()).logEvent(eventName,
              jsonObjectToSimplifiedBundle(props));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static final void analyticLog(
          String eventName,
          Map<String, Object> props
  ) {
    try {
      // Builds the JSON form of props and hands it to the private overload.
      analyticLog(eventName, new JSONObject(props));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Flattens only the top level of data. Floats and doubles are stored as double and any other
   * Number as int via getInt. Strings are kept, nested objects and arrays become the placeholders
   * [Object] and [Array], and JSON null becomes a null string. For {"w":2.5,"n":3,"tags":[1]} it
   * yields w=2.5 as double, n=3 as int and tags="[Array]". Values of other types, such as Boolean,
   * match no branch and are left out.
   */
  public static final Bundle jsonObjectToSimplifiedBundle(
          JSONObject data
  ) throws JSONException {
    Iterator<String> iter = data.keys();
    Bundle bundle = new Bundle();
    String key = null;
    while (iter.hasNext()) {
      key = iter.next();
      Object value = data.get(key);
      if (value instanceof Float || value instanceof Double) {
        bundle.putDouble(key, data.getDouble(key));
      } else if (value instanceof Number) {
        bundle.putInt(key, data.getInt(key));
      } else if (value instanceof String) {
        bundle.putString(key, data.getString(key));
      } else if (value instanceof JSONObject) {
        bundle.putString(key, "[Object]");
      } else if (value instanceof JSONArray) {
        bundle.putString(key, "[Array]");
      } else if (value == JSONObject.NULL) {
        bundle.putString(key, null);
      }
    }
    return bundle;
  }

  /**
   * JavaScript reaches this module under this name in NativeModules.
   */
  @Override
  public String getName() {
    return "AnalyticsModule";
  }
}
