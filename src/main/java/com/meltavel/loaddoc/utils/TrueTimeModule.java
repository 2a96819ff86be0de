package com.meltavel.loaddoc.utils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Gives JavaScript the network-synced clock of TrueTimeUtils.
 */
public class TrueTimeModule extends ReactContextBaseJavaModule {
    public TrueTimeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TrueTime";
    }

    /**
     * Resolves with the current time in ms since 1970.
     */
    @ReactMethod
    public void now(Promise promise) {
        promise.resolve((double) TrueTimeUtils.now().getTime());
    }
}
