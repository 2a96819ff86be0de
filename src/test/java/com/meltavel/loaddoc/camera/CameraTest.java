package com.meltavel.loaddoc.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.net.Uri;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.imagecapture.RequestWithCallback;
import androidx.camera.core.imagecapture.TakePictureRequest;
import androidx.lifecycle.Lifecycle;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltavel.loaddoc.rnruntime.StandInCatalystInstance;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

/** The RCTCamera view and CameraModule as JavaScript drives them, on Robolectric's camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    private final List<Object> results = new ArrayList<>();

    /** The device's back camera: a full-level camera whose streams fit the preview, analysis and capture. */
    static void backCamera(Application app) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics set = shadowOf(characteristics);
        set.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        set.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        set.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        StreamConfigurationMapBuilder streams = StreamConfigurationMapBuilder.newBuilder();
        for (int halFormat : new int[] {0x21, 0x22, 0x23}) { // BLOB (jpeg), IMPLEMENTATION_DEFINED, YCbCr_420_888
            streams.addOutputSize(halFormat, new Size(640, 480)).addOutputSize(halFormat, new Size(320, 240));
        }
        set.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    private PromiseImpl promise() {
        return new PromiseImpl(args -> results.add(args.length == 0 ? null : args[0]), args -> results.add(args[0]));
    }

    private static boolean emitted(String event) {
        synchronized (StandInCatalystInstance.jsCalls) {
            return StandInCatalystInstance.jsCalls.stream().anyMatch(call -> call.contains("emit[" + event));
        }
    }

    private static String last(String event) {
        synchronized (StandInCatalystInstance.jsCalls) {
            return StandInCatalystInstance.jsCalls.stream().filter(call -> call.contains("emit[" + event))
                    .reduce((a, b) -> b).orElse("");
        }
    }

    private static ImageCapture capture(CameraView view) {
        return ReflectionHelpers.getField(view.getCameraSource(), "imageCapture");
    }

    /** Hands a frame to the view's preview analyzer on its executor, as CameraX does; returns what JS got. */
    private static JsonArray analyze(CameraView view, MadeFrame frame) throws Exception {
        ImageAnalysis analysis = ReflectionHelpers.getField(view.getCameraSource(), "previewImageAnalysis");
        ImageAnalysis.Analyzer analyzer = ReflectionHelpers.getField(
                ReflectionHelpers.getField(analysis, "mImageAnalysisAbstractAnalyzer"), "mSubscribedAnalyzer");
        ExecutorService previewExecutor = ReflectionHelpers.getField(view.getCameraSource(), "previewExecutor");
        previewExecutor.submit(() -> analyzer.analyze(frame)).get();
        assertTrue(frame.closed);
        String vision = last("onVisionDetected");
        return JsonParser.parseString(vision.substring(vision.indexOf(", [") + 2, vision.length() - 1)).getAsJsonArray();
    }

    /** Captures on view `tag`, and the device answers with the JPEG; returns the image the capture resolves. */
    private Map<String, Object> captured(ReactViews react, CameraModule module, CameraView view, int tag, MadeFrame jpeg)
            throws Exception {
        int before = results.size();
        module.capture(JavaOnlyArray.of(), null, false, null, tag, promise());
        react.batch();
        Object takePictures = ReflectionHelpers.callInstanceMethod(capture(view), "getTakePictureManager");
        ReactViews.idleUntil(() -> ReflectionHelpers.callInstanceMethod(takePictures, "getCapturingRequest") != null);
        TakePictureRequest request = ((RequestWithCallback) ReflectionHelpers.callInstanceMethod(
                takePictures, "getCapturingRequest")).getTakePictureRequest();
        request.getInMemoryCallback().onCaptureSuccess(jpeg);
        ReactViews.idleUntil(() -> results.size() > before);
        return ((ReadableMap) results.get(before)).toHashMap();
    }

    /** The box found on {@link MadeFrame#page()}: its corners within 4 pixels, and the frame's rotation. */
    static void assertPage(JsonObject box, int rotation) {
        String[] corners = {"topLeft", "topRight", "bottomRight", "bottomLeft"};
        for (int i = 0; i < 4; i++) {
            JsonObject corner = box.getAsJsonObject(corners[i]);
            assertTrue(box.toString(), Math.abs(corner.get("x").getAsDouble() - MadeFrame.PAGE[2 * i]) < 4
                    && Math.abs(corner.get("y").getAsDouble() - MadeFrame.PAGE[2 * i + 1]) < 4);
        }
        assertEquals(rotation, box.get("rotation").getAsInt());
    }

    @Test
    public void previewVisionFlashCaptureAndPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backCamera(app);
        ReactViews react = new ReactViews(app);
        CameraModule module = react.module("CameraModule");

        // the view, its settings, then the host resumes: the camera starts and binds its use cases
        CameraView view = react.create(11, "RCTCamera", "cameraSettings", "{\"flashMode\":\"off\"}",
                "enablePinchZoom", false);
        react.context.onHostResume(null);
        ReactViews.idleUntil(() -> view.getCameraSource() != null && capture(view) != null);
        assertTrue(emitted("onCameraStarted"));
        assertEquals(Lifecycle.State.STARTED, view.getCameraSource().getLifecycle().getCurrentState());
        assertEquals(ImageCapture.FLASH_MODE_OFF, capture(view).getFlashMode());

        // a preview frame showing a page: the page processor's box goes to JS
        JsonObject page = analyze(view, MadeFrame.page()).get(0).getAsJsonObject();
        assertEquals("page", page.get("type").getAsString());
        assertPage(page.getAsJsonObject("boundingBox"), 90);

        // the flash prop reaches the view it is set on, though a second camera view came later
        CameraView second = react.create(12, "RCTCamera", "cameraSettings",
                "{\"imageCaptureSettings\":{\"visionProcessors\":[{\"type\":\"page\"},{\"type\":\"barcode\"}]}}");
        ReactViews.idleUntil(() -> second.getCameraSource() != null && capture(second) != null);
        react.update(11, "flashMode", "on");
        assertEquals(ImageCapture.FLASH_MODE_ON, capture(view).getFlashMode());
        react.update(11, "flashMode", "auto");
        assertEquals(ImageCapture.FLASH_MODE_AUTO, capture(view).getFlashMode());

        // capture on the started camera: the status goes to JS, the request to the device, which answers with
        // a JPEG of the page; the app writes and processes it and resolves its image
        MadeFrame jpeg = MadeFrame.jpeg(MadeFrame.pagePicture(), 90);
        Map<String, Object> image = captured(react, module, second, 12, jpeg);
        assertTrue(StandInCatalystInstance.jsCalls.contains("RCTDeviceEventEmitter.emit[onStatusEvent, "
                + "{\"type\":\"image_capture\",\"message\":\"Hold still. Capturing…\",\"progress\":0}]"));
        // barcode vision on the capture is a step of its own: the last status reports 100
        assertTrue(StandInCatalystInstance.jsCalls.contains("RCTDeviceEventEmitter.emit[onStatusEvent, "
                + "{\"type\":\"image_capture\",\"message\":\"Extracted text\",\"progress\":100}]"));
        assertEquals("image 480x640", image.get("type") + " " + image.get("width").toString().replace(".0", "")
                + "x" + image.get("height").toString().replace(".0", ""));
        assertTrue(new File(Uri.parse((String) image.get("uri")).getPath()).isFile());
        assertPage(new JsonParser().parse(new Gson().toJson(((List<?>) image.get("transformations")).get(0)))
                .getAsJsonObject(), 0);
        assertTrue(jpeg.closed);

        // JS unmounts the second view while the host runs on: its camera closes
        react.drop(12);
        assertEquals(Lifecycle.State.DESTROYED, second.getCameraSource().getLifecycle().getCurrentState());

        // preview off stops the source; a capture then is refused
        module.enablePreview(11, false);
        react.batch();
        assertEquals(Lifecycle.State.CREATED, view.getCameraSource().getLifecycle().getCurrentState());
        module.capture(JavaOnlyArray.of(), null, false, null, 11, promise());
        react.batch();
        assertTrue(String.valueOf(results), results.get(results.size() - 1).toString().contains("Camera has not started yet"));

        react.context.onHostPause();
        react.context.onHostDestroy();
        assertEquals(Lifecycle.State.DESTROYED, view.getCameraSource().getLifecycle().getCurrentState());
    }

    @Test
    public void textVisionOfPreviewFramesAndCaptures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backCamera(app);
        ReactViews react = new ReactViews(app);
        String processors = "{\"visionProcessors\":"
                + "[{\"type\":\"blurriness\",\"minWordLength\":3},{\"type\":\"ocr\"},{\"type\":\"trailerNumber\"}]}";
        CameraView view = react.create(11, "RCTCamera", "cameraSettings", "{\"previewSettings\":" + processors + "}");
        react.context.onHostResume(null);
        ReactViews.idleUntil(() -> view.getCameraSource() != null && capture(view) != null);

        // printed words: those longer than 3 letters are counted, the text is read, the number nearest the centre picked
        JsonArray text = analyze(view, new MadeFrame(MadeFrame.wordsPicture("ACME FREIGHT", "TRL 40517", "LOAD DOCK"), 0));
        assertEquals(5, text.get(0).getAsJsonObject().get("wordsCount").getAsInt());
        assertEquals("ACME FREIGHT\nTRL 40517\nLOAD DOCK", text.get(1).getAsJsonObject().get("text").getAsString());
        assertEquals("40517", text.get(2).getAsJsonObject().get("value").getAsString());

        // a frame with no text: no words, no text, no number
        text = analyze(view, MadeFrame.page());
        assertEquals(0, text.get(0).getAsJsonObject().get("wordsCount").getAsInt());
        assertEquals("", text.get(1).getAsJsonObject().get("text").getAsString());
        assertNull(text.get(2).getAsJsonObject().get("value"));

        // captures, one per view: the picture upright, then as the sensor of a phone held upright gives it (rotation 90)
        CameraModule module = react.module("CameraModule");
        BufferedImage words = MadeFrame.wordsPicture("DELIVERY RECEIPT", "TRL 73150", "DOCK NINE");
        for (int rotation : new int[] {0, 90}) {
            int tag = 12 + rotation / 90;
            CameraView captureView = react.create(tag, "RCTCamera", "cameraSettings",
                    "{\"imageCaptureSettings\":" + processors + "}");
            ReactViews.idleUntil(() -> captureView.getCameraSource() != null && capture(captureView) != null);
            Map<String, Object> image = captured(react, module, captureView, tag,
                    MadeFrame.jpeg(rotation == 0 ? words : MadeFrame.sideways(words), rotation));
            // the rule measures from the centre of the frame as the sensor gives it (480 x 640 at rotation 90), and
            // ML Kit's boxes lie in the upright picture: there "DOCK" is nearest
            assertEquals(rotation + ": " + image, "5.0 DELIVERY RECEIPT\nTRL 73150\nDOCK NINE " + (rotation == 0 ? "73150" : "DOCK"),
                    image.get("wordsCount") + " " + image.get("ocrText") + " " + image.get("trailerNumber"));
        }
    }
}
