/*
 * React Native view manager for signature pads, registered under "RCTSignature". Each newly
 * created view becomes the static current pad that SignatureModule reads, and dropping that view
 * clears it. The pad's listener sends an "onStartSigning" device event to JavaScript through the
 * stored context; the other callbacks do nothing.
 */
package com.meltavel.loaddoc.signature;

import com.meltavel.loaddoc.analytics.Log;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignatureViewManager extends SimpleViewManager<SignaturePad> {

    /**
     * Static, so SignatureModule can reach it without a manager instance; only the most recently
     * created pad is tracked.
     */
    private static SignaturePad signaturePad = null;
    private ReactContext reactContext;

    public static SignaturePad getSignaturePad() {
        return signaturePad;
    }

    @Override
    public SignaturePad createViewInstance(ThemedReactContext context) {
        Log.debug("View manager createViewInstance:");
        // Kept so the signing listener can emit events later.
        reactContext = context;
        signaturePad = new SignaturePad(context, null);
        // The same listener object is attached to every pad this manager creates.
        signaturePad.setOnSignedListener(signaturePadListener);
        return signaturePad;
    }

    @Override
    public void onDropViewInstance(SignaturePad view) {
        // Dropping the tracked pad makes getSignaturePad return null until another view is created.
        super.onDropViewInstance(view);
        // Only the tracked pad clears the state, so dropping an older pad after a newer one was
        // created leaves the newer one in place.
        if (view == signaturePad) {
            reactContext = null;
            signaturePad = null;
        }
    }

    @Override
    public String getName() {
        return "RCTSignature";
    }

    private final SignaturePad.OnSignedListener signaturePadListener = new SignaturePad.OnSignedListener() {
        @Override
        public void onStartSigning() {
            // The context is null once the tracked pad is dropped, and the event is skipped then.
            if (reactContext == null) {
                return;
            }

            // The event carries an empty map as its payload.
            WritableMap event = new WritableNativeMap();
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onStartSigning", event);
        }

        @Override
        public void onSigned() {
        }

        @Override
        public void onClear() {
        }
    };

}
