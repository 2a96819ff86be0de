/*
 * A React Native view that shows a CameraX preview and owns the CameraXSource behind it. The
 * constructor sets up the preview, a pinch gesture detector and a host lifecycle listener, and
 * fixes the capture file path. Host resume starts or creates the source, host pause stops it, and
 * host destroy unregisters the listener and closes the source. setCameraSettings only replaces
 * cameraConfig, which is read when a source is created. Pinch gestures zoom the current source
 * while enabled.
 */
package com.meltavel.loaddoc.camera;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.meltavel.loaddoc.camera.cameraX.CameraXSource;
import com.meltavel.loaddoc.schema.CameraSettings;
import com.meltavel.loaddoc.schema.ImageSettings;
import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.UUID;

final public class CameraView extends RelativeLayout  {
    final ReactContext reactContext;
    final PreviewView previewView;
    final ScaleGestureDetector scaleDetector;
    boolean enableVisionDetection;
    boolean enablePinchZoom;
    final Gson gson;
    ImageSettings imageSettings;
    /**
     * Stays null when the current activity at construction time is not a LifecycleOwner.
     */
    LifecycleOwner lifeCycleOwner;
    /**
     * Replaced as a whole by setCameraSettings and passed to each new CameraXSource; a source that
     * already exists is not rebuilt when this changes.
     */
    private CameraXSource.CameraXSourceConfig cameraConfig;

    public CameraXSource getCameraSource() {
        return cameraSource;
    }

    /**
     * Null until the first start. closeCameraX leaves the closed instance in this field rather
     * than clearing it.
     */
    private CameraXSource cameraSource;

    public CameraView(final ReactContext context) {
        super(context);
        reactContext = context;
        scaleDetector = new ScaleGestureDetector(reactContext, scaleGestureListener);
        previewView = new PreviewView(reactContext);
        previewView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        enableVisionDetection = false;
        enablePinchZoom = true;
        gson = new Gson();
        imageSettings = null;
        reactContext.addLifecycleEventListener(lifecycleListener);
        // The cast assumes the context is a ThemedReactContext, as CameraViewManager supplies; any
        // other ReactContext throws ClassCastException here.
        Activity activity = ((ThemedReactContext) reactContext).getReactApplicationContext().getCurrentActivity();
        if (activity instanceof LifecycleOwner) {
            lifeCycleOwner = (LifecycleOwner) ((ThemedReactContext) reactContext).getReactApplicationContext().getCurrentActivity();
        }
        this.addView(previewView);
        installHierarchyFitter(previewView);
        // The file_manager directory under the app's internal files directory holds the captured
        // image.
        File cameraDir = new File(reactContext.getFilesDir(), "file_manager");
        if (!cameraDir.exists()) {
            cameraDir.mkdir();
        }
        // One UUID-named JPEG path is picked per view and copied into every later config, so each
        // source built for this view gets the same file.
        cameraConfig = CameraXSource.CameraXSourceConfig.builder()
                .capturedImageFile(new File(cameraDir, String.format("%s.jpg", UUID.randomUUID().toString())))
                .cameraSettings(new CameraSettings())
                .build();
    }

    /**
     * Invalid JSON is logged and ignored, leaving the previous config. Valid JSON keeps the
     * capture file and swaps only the camera settings.
     */
    public void setCameraSettings(String cameraSettings) {
        try {
            CameraSettings newCameraSettings = Serializers.cameraSettingsGson.fromJson(cameraSettings,
                    CameraSettings.class);
            cameraConfig = CameraXSource.CameraXSourceConfig.builder()
                    .capturedImageFile(cameraConfig.capturedImageFile())
                    .cameraSettings(newCameraSettings)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e, "Unable to parse image settings json:" + cameraSettings);
        }
    }

    public void setEnablePinchZoom(boolean enabled) {
        enablePinchZoom = enabled;
    }

    /**
     * getScaleFactor is relative to the previous scale event, so fingers spreading by 10% give
     * about 1.1. Returning true makes the detector measure the next factor from this point.
     */
    private final ScaleGestureDetector.SimpleOnScaleGestureListener scaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (enablePinchZoom && cameraSource != null) {
                cameraSource.doZoom(detector.getScaleFactor());
            }
            return true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning true keeps the rest of each gesture coming to this view, so the detector sees
        // both pointers of a pinch.
        scaleDetector.onTouchEvent(motionEvent);
        return true;
    }

    /**
     * Starts the existing camera source, or creates and starts a new one.
     */
    public void startCameraX() {
        Logger.i("Starting cameraX");
        try {
            // An existing source is reused. A new one is built only when this field is still null.
            if (cameraSource != null) {
                cameraSource.start();
            } else {
                createAndStartCameraXSource();
            }
            // onCameraStarted is emitted only after start returns without throwing. Any exception
            // instead emits onErrorEvent with its message, which may be null.
            WritableMap event = new WritableNativeMap();
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onCameraStarted", event);
        } catch (Exception e) {
            e.printStackTrace();
            WritableMap event = new WritableNativeMap();
            event.putString("message", e.getMessage());
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onErrorEvent", event);
            Logger.e(e, "Camera failed to open");
        }
    }

    public void pauseCameraX() {
        // A null or DESTROYED source is only logged, so stop is never called on it.
        if (cameraSource != null && cameraSource.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
            Logger.d("Pausing cameraX");
            cameraSource.stop();
        } else {
            Logger.e("Potential race condition pausing closed CameraSource");
        }
    }

    public void closeCameraX() {
        Logger.d("Closing cameraX");
        if (cameraSource != null) {
            cameraSource.close();
        }
    }

    /**
     * The old source is closed before the new one binds previewView, and the new source takes
     * cameraConfig as it stands at this moment.
     */
    public void createAndStartCameraXSource() {
        Logger.d("Create and starting cameraX source");
        if (cameraSource != null) {
            Logger.d("Closing cameraX in create");
            cameraSource.close();
        }

        cameraSource = new CameraXSource(previewView, reactContext, cameraConfig);
        cameraSource.start();
    }

    /**
     * Applies only under a ThemedReactContext. When a child joins the preview, the preview is
     * measured to exactly this view's measured size and laid out at 0,0, so natively added
     * children get a size without waiting for React Native's layout pass.
     */
    private void installHierarchyFitter(ViewGroup view) {
        if (getContext() instanceof ThemedReactContext) {
            view.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    parent.measure(
                            MeasureSpec.makeMeasureSpec(
                                    getMeasuredWidth(),
                                    MeasureSpec.EXACTLY
                            ),
                            MeasureSpec.makeMeasureSpec(
                                    getMeasuredHeight(),
                                    MeasureSpec.EXACTLY
                            )
                    );
                    parent.layout(0, 0, parent.getMeasuredWidth(), parent.getMeasuredHeight());
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                    Logger.i("Removing child from parent");
                }
            });
        }
    }

    /**
     * The destroy handler removes this listener before closing the source, so later host resume or
     * pause events cannot restart or stop a closed source.
     */
    final LifecycleEventListener lifecycleListener = new LifecycleEventListener() {

        @Override
        public void onHostResume() {
            Logger.d("onHostResume");
            startCameraX();
        }

        @Override
        public void onHostPause() {
            Logger.d("onHostPaused");

            pauseCameraX();
        }

        @Override
        public void onHostDestroy() {
            Logger.d("onHostDestroy");

            reactContext.removeLifecycleEventListener(lifecycleListener);
            closeCameraX();
        }
    };
}
