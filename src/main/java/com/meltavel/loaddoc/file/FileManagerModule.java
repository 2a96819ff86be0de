/*
 * Exposes FileManager to React Native as the native module named FileManagerModule, turning
 * ReadableArray transformations into JSONArray and returning ImageFile JSON or file URIs through
 * promises. Picking from the photo library spans two calls: openPhotoLibrary stores the promise
 * and transformations and launches the picker, then onActivityResult sends the RC_GET_PHOTO result
 * to onPhotoSelectResult, which builds the image and settles the stored promise. Both are
 * synchronized on the module, and the stored pair is cleared after every result so a new pick can
 * start.
 */
package com.meltavel.loaddoc.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.io.IOException;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

public final class FileManagerModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    private static final int RC_GET_PHOTO = 1;

    private final FileManager fileManager;

    /**
     * Promise of the pick in progress, or null when none is pending.
     */
    private volatile Promise photoLibraryPromise;
    private JSONArray photoLibraryTransformations;

    @Inject
    public FileManagerModule(final FileManager imageManager, final ReactApplicationContext reactContext) {
        super(reactContext);
        this.fileManager = imageManager;

        // Registration is what makes onActivityResult receive the picker result.
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void applyTransformations(String imageId, ReadableArray transformations, Promise promise) {
        try {
            final ImageFile image = applyTransformations(imageId, transformations);

            promise.resolve(Serializers.convertJsonToMap(image.toJSON()));
        } catch (final Throwable ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void applyAndUpdateTransformations(String imageId, ReadableArray transformations, boolean applyTransformation, Promise promise) {
        try {
            if (applyTransformation) {
                this.applyTransformations(imageId, transformations);
            }

            final ImageFile image = this.fileManager.updateTransformationsForPostImageConfigurations(imageId);
            promise.resolve(Serializers.convertJsonToMap(image.toJSON()));
        } catch (final Throwable ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void generatePreview(final String imageId, final ReadableArray transformations, final Promise promise) {
        try {
            final JSONArray json = Serializers.readableArrayToJson(transformations);
            final ImageFile preview = this.fileManager.generatePreview(imageId, json);

            // Resolves with a file URI string for the preview JPEG, not with the image JSON.
            promise.resolve(Uri.fromFile(preview.getPreview()).toString());
        } catch (final Throwable ex) {
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void deleteImages(final Promise promise) {
        this.fileManager.deleteImages();

        promise.resolve(null);
    }

    @ReactMethod
    public synchronized void openPhotoLibrary(final ReadableArray transformations, final Promise promise) {
        try {
            // A second call while a pick is pending launches no new picker: the older promise is
            // rejected and the new one takes its place, to be settled by the picker that is
            // already open.
            if (this.photoLibraryPromise != null) {
                final Promise existingPhotoLibraryPromise = this.photoLibraryPromise;
                Log.warn("Photo Library Promise being overwritten");
                this.photoLibraryPromise = promise;
                this.photoLibraryTransformations = Serializers.readableArrayToJson(transformations);
                existingPhotoLibraryPromise.reject("-1", "Photo Library accessed twice");
                return;
            }

            final Intent getImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            getImageIntent.setType("image/*");
            this.photoLibraryPromise = promise;
            this.photoLibraryTransformations = Serializers.readableArrayToJson(transformations);
            if (!this.getReactApplicationContext().startActivityForResult(getImageIntent, RC_GET_PHOTO, null)) {
                throw new IllegalStateException("No current activity to open the photo library");
            }
        } catch (final Exception ex) {
            // Stored state is reset only if it still belongs to this call, so a pending pick from
            // another call is not wiped.
            if (this.photoLibraryPromise == promise) {
                this.photoLibraryPromise = null;
                this.photoLibraryTransformations = null;
            }
            promise.reject(ex);
        }
    }

    @ReactMethod
    public void getFreeSpace(final Promise promise) {
        try {
            // The byte count is boxed as a Double because bridge values carry no long type.
            promise.resolve(new Double(this.fileManager.getFreeSpace()));
        } catch (final Exception ex) {
            promise.reject("GetFreeSpace", ex);
        }
    }

    private ImageFile applyTransformations(final String imageId, final ReadableArray transformations) throws JSONException, IOException {
        final JSONArray json = Serializers.readableArrayToJson(transformations);

        return this.fileManager.applyTransformations(imageId, json);
    }

    /**
     * The finally block clears the stored promise and transformations whether the image was
     * created, the user cancelled or creation threw.
     */
    private synchronized void onPhotoSelectResult(final int resultCode, final Intent data) {
        if (this.photoLibraryPromise == null) {
            Log.warn("Library image chosen but no promise to return results through");
            return;
        }

        try {
            if (resultCode == Activity.RESULT_OK) {
                final Uri chosenImageUri = data.getData();
                final ImageFile imageFile = this.fileManager.createImageFromUri(chosenImageUri, this.photoLibraryTransformations);
                this.photoLibraryPromise.resolve(Serializers.convertJsonToMap(imageFile.toJSON()));
            } else {
                Log.warn("FileManager failed to choose image: " + String.valueOf(resultCode));
                this.photoLibraryPromise.reject(String.valueOf(resultCode), "FileManager activity failed to choose image");
            }
        } catch (final Exception ex) {
            Log.error(ex, "FileManager activity failed to choose image");
            this.photoLibraryPromise.reject(ex);
        } finally {
            this.photoLibraryPromise = null;
            this.photoLibraryTransformations = null;
        }
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RC_GET_PHOTO) {
            this.onPhotoSelectResult(resultCode, data);
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
    }

    @Override
    public String getName() {
        return "FileManagerModule";
    }
}
