/*
 * Bridges startActivityForResult to a JavaScript promise. A promise is stored under its request
 * code, and the listener registered in the constructor resolves it when a result with that code
 * comes back.
 */
package com.microsoft;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.SparseArray;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/**
 * Starts an activity for a result and resolves with that result: {resultCode, data} where data holds
 * the extras of the returned intent, if any.
 */
public class ActivityResultModule extends ReactContextBaseJavaModule {
    /**
     * Maps each request code to the promise still waiting for it. A second call with the same
     * requestCode replaces the earlier entry.
     */
    private final SparseArray<Promise> pending = new SparseArray<>();

    public ActivityResultModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Results for codes not in pending, such as those started by other modules, are
                // ignored.
                Promise promise = pending.get(requestCode);
                if (promise == null) {
                    return;
                }
                // Removed before resolving so a later result with the same code finds no promise.
                pending.remove(requestCode);
                WritableMap result = Arguments.createMap();
                result.putInt("resultCode", resultCode);
                // data is left out when the returned intent is null or has no extras, so only
                // resultCode is sent.
                if (data != null && data.getExtras() != null) {
                    result.putMap("data", Arguments.fromBundle(data.getExtras()));
                }
                promise.resolve(result);
            }
        });
    }

    @Override
    public String getName() {
        return "ActivityResult";
    }

    @ReactMethod
    public void startActivityForResult(int requestCode, String action, ReadableMap extras, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtras(Arguments.toBundle(extras));
        // Stored before the activity starts so that a result arriving right away finds the
        // promise.
        pending.put(requestCode, promise);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // The launch failed and no result will come, so the entry is dropped before the
            // promise is rejected.
            pending.remove(requestCode);
            promise.reject("E_ACTIVITY_NOT_FOUND", e);
        }
    }
}
