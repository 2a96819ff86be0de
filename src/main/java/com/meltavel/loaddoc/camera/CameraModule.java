/*
 * Exposes camera capture to React Native JavaScript as the native module "CameraModule", along
 * with flash mode constants. Each call names a camera view by its React tag. The work is queued as
 * a UI block, so the view is resolved on the UI thread and the CameraXSource it holds is used
 * there. capture hands the image file manager and the transformations, converted to JSON, to that
 * source, which settles the promise. enablePreview(false) stops the source.
 */
package com.meltavel.loaddoc.camera;

import androidx.lifecycle.Lifecycle;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.camera.cameraX.CameraXSource;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.file.FileManager;
import com.meltavel.loaddoc.utils.Serializers;
import com.meltavel.loaddoc.utils.StopWatch;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.UIManagerModule;
import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;

import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.json.JSONArray;

public class CameraModule extends ReactContextBaseJavaModule {

  private static final String REACT_CLASS = "CameraModule";
  final Configurator configurator;
  final Gson gson;
  final FileManager imageManager;
  public static final int RCT_CAMERA_FLASH_MODE_OFF = 0;
  public static final int RCT_CAMERA_FLASH_MODE_ON = 1;
  public static final int RCT_CAMERA_FLASH_MODE_AUTO = 2;

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  /**
   * JavaScript reads these once as module constants. BarcodeType is an empty map, so JS sees an
   * object with no keys, while FlashMode maps off, on and auto to 0, 1 and 2.
   */
  @Override
  public @Nullable
  Map<String, Object> getConstants() {
    return ImmutableMap.of(
            "BarcodeType", ImmutableMap.of(),
            "FlashMode", ImmutableMap.of(
                    "off", RCT_CAMERA_FLASH_MODE_OFF,
                    "on", RCT_CAMERA_FLASH_MODE_ON,
                    "auto", RCT_CAMERA_FLASH_MODE_AUTO)
    );
  }

  @Inject
  public CameraModule(
          FileManager imageManager, Gson gson, Configurator configurator,
          ReactApplicationContext reactContext) {
    super(reactContext);
    this.imageManager = imageManager;
    this.gson = gson;
    this.configurator = configurator;
  }

  /**
   * Rejects if the view's source is null or its lifecycle is not STARTED, or if converting the
   * transformations or calling takePicture throws; otherwise takePicture settles the promise. The
   * bounding box and image settings strings are only logged here.
   */
  @ReactMethod
  public void capture(
          final ReadableArray transformations,
          final String boundedBoxJsonStr,
          final Boolean enableVisionDetection, final String imageSettingsJsonStr,
          final int viewTag, // react native view.
          final Promise promise) {
    UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);

    Log.info("capture():starting ...: boundingBox:%s,imageSettings:%s", boundedBoxJsonStr,
            imageSettingsJsonStr);
    // The stopwatch is reset before the block is queued, so the "Button pressed" lap measures the
    // wait until the UI thread runs the block.
    StopWatch.camera.reset();
    uiManager.addUIBlock(
            nativeViewHierarchyManager -> {
      Log.info("capture(): taking picture");
      StopWatch.camera.lap("Button pressed");
      CameraXSource cameraXSource =
              ((CameraView) nativeViewHierarchyManager.resolveView(viewTag))
                      .getCameraSource();

      // Only a STARTED lifecycle lets a capture through, so a paused or never-started source
      // rejects at once and the message carries its current state, or null if there is no source.
      if (cameraXSource == null || cameraXSource.getLifecycle().getCurrentState() != Lifecycle.State.STARTED) {
        promise.reject(new IllegalStateException(
                "Camera has not started yet + " + (cameraXSource == null ? null : cameraXSource.getLifecycle().getCurrentState())));
        return;
      }
      // Only exceptions thrown synchronously in this block reach this catch; anything after
      // takePicture returns is settled through the promise it was given.
      try {
        JSONArray transformationJsonArray = Serializers.readableArrayToJson(transformations);
        cameraXSource.takePicture(imageManager, transformationJsonArray, promise);
      } catch (Exception e) {
        e.printStackTrace();
        promise.reject(e);
      }
    });
  }

  /**
   * Only false does anything. True returns right away, and false stops the view's source on the UI
   * thread if one exists. A null enablePreviewFrames throws on toString before either branch runs.
   */
  @ReactMethod
  public void enablePreview(final int viewId, Boolean enablePreviewFrames) {
    Log.debug("document.enablePreview:enabled=%s", enablePreviewFrames.toString());
    if (enablePreviewFrames) {
      return;
    }
    UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
    uiManager.addUIBlock(
            nativeViewHierarchyManager -> {
              CameraXSource cameraSource = ((CameraView) nativeViewHierarchyManager.resolveView(viewId))
                      .getCameraSource();
              if (cameraSource != null) {
                cameraSource.stop();
              }
            });
  }
}
