/*
 * Registers CameraView with React Native under the name RCTCamera and routes its props.
 * cameraSettings and enablePinchZoom go to the view, and flashMode goes to the view's current
 * camera source. Dropping a view runs its host-destroy path, so the camera closes with the view.
 */
package com.meltavel.loaddoc.camera;

import com.meltavel.loaddoc.camera.cameraX.CameraXSource;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.google.common.collect.ImmutableMap;
import com.orhanobut.logger.Logger;

import java.util.Map;

public class CameraViewManager extends SimpleViewManager<CameraView> {

    public static final int RCT_CAMERA_FLASH_MODE_OFF = 0;
    public static final int RCT_CAMERA_FLASH_MODE_ON = 1;
    public static final int RCT_CAMERA_FLASH_MODE_AUTO = 2;
    private static final String REACT_CLASS = "RCTCamera";
    /**
     * Holds only the most recently created view; each new instance overwrites it.
     */
    private CameraView cameraView;

    @Override
    public Map<String, Object> getConstants() {
        return ImmutableMap.of(
                "FlashMode", ImmutableMap.of(
                        "off", RCT_CAMERA_FLASH_MODE_OFF,
                        "on", RCT_CAMERA_FLASH_MODE_ON,
                        "auto", RCT_CAMERA_FLASH_MODE_AUTO
                )
        );
    }

    @Override
    public CameraView createViewInstance(ThemedReactContext themedReactContext) {
        Logger.d("Creating a camera view");
        cameraView = new CameraView(themedReactContext);
        return cameraView;
    }

    @Override
    public void onDropViewInstance(CameraView view) {
        super.onDropViewInstance(view);
        // A view that JS unmounts stops hearing the host and closes its camera, as at host destroy.
        view.lifecycleListener.onHostDestroy();
    }


    @ReactProp(name = "cameraSettings")
    public void setCameraSettings(CameraView view, String cameraSettings) {
        Logger.i("Setting camera settings:" + cameraSettings);
        view.setCameraSettings(cameraSettings);
    }


    /**
     * Applied only when a source already exists. A flashMode set before the first start is skipped
     * and not reapplied. For example, "auto" gives 0, while "off" or null falls to 2.
     */
    @ReactProp(name = "flashMode")
    public void setFlashMode(CameraView view, String flashMode) {
        CameraXSource cameraSource = view.getCameraSource();
        if (cameraSource == null) {
            Logger.i("CameraSource is not yet set, skipping ...");
            return;
        }
        // "auto" maps to 0, "on" to 1, anything else to 2
        int flashModeI = 0;
        if ("on".equals(flashMode)) {
            flashModeI = 1;
        } else if (!"auto".equals(flashMode)) {
            flashModeI = 2;
        }
        cameraSource.setFlashMode(flashModeI);

    }

    /**
     * Read on each pinch, so changing it takes effect on the next scale event.
     */
    @ReactProp(name = "enablePinchZoom")
    public void setEnablePinchZoom(CameraView view, boolean enablePinchZoom) {
        view.setEnablePinchZoom(enablePinchZoom);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
