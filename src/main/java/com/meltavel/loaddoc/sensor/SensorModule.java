/*
 * Bridge module that exposes device rotation to JavaScript. startObserving lazily creates one
 * DeviceRotationManager, getOrientation reads its current rotation, and stopObserving stops it and
 * discards it. getOrientation and stopObserving reject with IllegalStateException while no manager
 * exists, so JavaScript must start observing first.
 */
package com.meltavel.loaddoc.sensor;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.inject.Inject;

public final class SensorModule extends ReactContextBaseJavaModule {

    private final ReactApplicationContext reactContext;
    private DeviceRotationManager rotationManager;

    @Inject
    public SensorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void startObserving(Promise promise) {
        // Repeated starts resolve without creating a second manager.
        if (rotationManager == null) {
            rotationManager = new DeviceRotationManager(reactContext);
            rotationManager.startObserving();
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void stopObserving(Promise promise) {
        if (rotationManager == null) {
            promise.reject(new IllegalStateException());
            return;
        }

        rotationManager.stopObserving();
        // Clearing the field lets a later startObserving build a fresh manager.
        rotationManager = null;
        promise.resolve(null);
    }

    @ReactMethod
    public void getOrientation(Promise promise) {
        if (rotationManager == null) {
            promise.reject(new IllegalStateException());
            return;
        }

        // Resolves with 0, 90 or 270, as computed by getRotation.
        promise.resolve(rotationManager.getRotation());
    }

    @Override
    public String getName() {
        // The name JavaScript uses to look up this module.
        return "SensorModule";
    }
}
