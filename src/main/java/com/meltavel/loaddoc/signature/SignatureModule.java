/*
 * Bridge module that lets JavaScript capture or clear the signature drawn in the current pad. Both
 * methods reach the pad through SignatureViewManager's static reference. capture renders the pad's
 * bitmap, passes it with the JavaScript-supplied transformations to FileManager, and resolves with
 * the resulting image serialised to a map. reset clears the pad on the UI thread. Any exception,
 * including one raised by a missing pad or activity, rejects the promise.
 */
package com.meltavel.loaddoc.signature;

import android.graphics.Bitmap;

import com.meltavel.loaddoc.file.FileManager;
import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.github.gcacace.signaturepad.views.SignaturePad;

import javax.inject.Inject;

import org.json.JSONArray;

public class SignatureModule extends ReactContextBaseJavaModule {

    private final FileManager fileManager;

    @Inject
    public SignatureModule(FileManager fileManager, ReactApplicationContext reactContext) {
        super(reactContext);
        this.fileManager = fileManager;
    }

    @ReactMethod
    public void capture(final ReadableArray transformations, final Promise promise) {
        try {
            // getSignaturePad returns null when no pad view exists; the resulting exception
            // reaches the catch and rejects.
            SignaturePad signaturePad = SignatureViewManager.getSignaturePad();
            Bitmap bitmap = signaturePad.getSignatureBitmap();
            // FileManager takes the transformations as JSON, so the bridge array is converted
            // first.
            JSONArray transformationsJson = Serializers.readableArrayToJson(transformations);
            promise.resolve(Serializers.convertJsonToMap(
                    fileManager.createImageFromBitmap(bitmap, transformationsJson).toJSON()));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void reset(final Promise promise) {
        try {
            // Clearing touches the view, so it is posted to the UI thread; a null current activity
            // throws here and is caught by the outer catch.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An exception thrown later on the UI thread would not reach the outer catch,
                    // so the runnable settles the promise itself.
                    try {
                        SignatureViewManager.getSignaturePad().clear();
                        promise.resolve(null);
                    } catch (Exception e) {
                        promise.reject(e);
                    }
                }
            });
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return "SignatureModule";
    }
}
