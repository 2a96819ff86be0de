/*
 * Runs the back camera through CameraX for a React Native screen and reports preview vision
 * results and capture results back to JavaScript. The class is its own LifecycleOwner: start(),
 * stop() and close() move its LifecycleRegistry, and CameraX opens or releases the camera to
 * follow that state. start() fetches the camera provider asynchronously and then binds a preview,
 * an optional image analysis stage that feeds frames to vision processors, and an image capture
 * stage. takePicture() stops preview analysis, captures one frame, has FileManager write it, runs
 * any capture-time processors and settles the JS promise, sending progress through "onStatusEvent"
 * along the way.
 */
package com.meltavel.loaddoc.camera.cameraX;

import android.util.Size;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.meltavel.loaddoc.camera.vision.VisionImageProcessor;
import com.meltavel.loaddoc.camera.vision.barcodescanner.BarcodeScannerProcessor;
import com.meltavel.loaddoc.camera.vision.pagedetector.PageRecognitionProcessor;
import com.meltavel.loaddoc.camera.vision.textdetector.TextRecognitionProcessor;
import com.meltavel.loaddoc.file.FileManager;
import com.meltavel.loaddoc.file.ImageFile;
import com.meltavel.loaddoc.schema.CameraSettings;
import com.meltavel.loaddoc.schema.ImageCaptureSettings;
import com.meltavel.loaddoc.schema.Status;
import com.meltavel.loaddoc.schema.VisionProcessorResult;
import com.meltavel.loaddoc.schema.VisionSettings;
import com.meltavel.loaddoc.schema.VisionType;
import com.meltavel.loaddoc.utils.Serializers;
import com.meltavel.loaddoc.utils.StopWatch;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListenableFuture;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONArray;

public class CameraXSource implements LifecycleOwner {

  /**
   * Read at bind time to build the use cases, and again in takePicture for the output file and the
   * page vision flag; setCameraXConfig can swap it.
   */
  private CameraXSourceConfig cameraXConfig;
  private final CameraSelector cameraSelector;
  private final ReactContext reactContext;
  private final PreviewView previewView;
  /**
   * Runs the preview analyzer; takePicture and close shut it down and it is never recreated, so
   * preview analysis does not resume afterwards.
   */
  private final ExecutorService previewExecutor;
  /**
   * Serves both as the ImageCapture IO executor and as the executor for capture callbacks, so
   * onCaptureSuccess runs on this thread.
   */
  private final ExecutorService captureExecutor;
  private final LifecycleRegistry lifeCycleRegistry;
  /**
   * Requested in the constructor; setupCamera waits for it and stores the result in
   * cameraProvider.
   */
  private final ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
  private ProcessCameraProvider cameraProvider;
  /**
   * Holds the handle returned by the most recent bindToLifecycle call; doZoom needs it to be
   * non-null.
   */
  private Camera camera;
  private ImageCapture imageCapture;
  private ImageAnalysis previewImageAnalysis;
  private Preview preview;
  /**
   * Filled by bindImageAnalysisUseCase and stopped in close().
   */
  private final List<VisionImageProcessor> previewVisionProcessors;
  /**
   * Filled by bindImageCaptureUseCase; when it is empty, takePicture skips the vision step and
   * counts two steps instead of three.
   */
  private List<VisionImageProcessor> capturedImageProcessors;

  /**
   * Value type for the camera options; the concrete class is
   * AutoValue_CameraXSource_CameraXSourceConfig, created through
   * CameraXSource_CameraXSourceConfig_Builder.
   */
  public abstract static class CameraXSourceConfig {
    /**
     * Starts a builder with rotation 1 and a default CameraSettings; capturedImageFile stays null
     * until set, and takePicture passes it to FileManager as the output file.
     */
    public static CameraXSource_CameraXSourceConfig_Builder builder() {
      return CameraXSource_CameraXSourceConfig_Builder.builder()
          .rotation(1)
          .cameraSettings(new CameraSettings());
    }

    public abstract int rotation();

    public abstract File capturedImageFile();

    public abstract CameraSettings cameraSettings();
  }

  /**
   * Only records collaborators, requests the camera provider asynchronously and leaves the
   * lifecycle at INITIALIZED; no camera is opened until start().
   */
  public CameraXSource(PreviewView previewView, ReactContext reactContext, CameraXSourceConfig cameraXSourceConfig) {
    this.previewView = previewView;
    this.reactContext = reactContext;
    this.cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
    this.previewExecutor = Executors.newSingleThreadExecutor();
    this.captureExecutor = Executors.newSingleThreadExecutor();
    this.lifeCycleRegistry = new LifecycleRegistry(this);
    this.cameraProviderFuture = ProcessCameraProvider.getInstance(reactContext);
    this.previewVisionProcessors = new ArrayList<>();
    this.capturedImageProcessors = new ArrayList<>();
    this.cameraXConfig = cameraXSourceConfig;
    lifeCycleRegistry.setCurrentState(Lifecycle.State.INITIALIZED);
  }

  /**
   * Needs start() to have bound the capture use case first, since imageCapture is assigned only in
   * bindImageCaptureUseCase. The promise resolves with the image file's JSON as a React map, or
   * rejects with an ImageCaptureException.
   */
  public void takePicture(FileManager fileManager, JSONArray transformations, Promise promise) {
    // Shutdown the preview executor to prevent any pending preview images from being processed.
    previewExecutor.shutdown();

    // Clearing the analyzer stops CameraX from handing further frames to the executor that was
    // just shut down.
    if (previewImageAnalysis != null) {
      previewImageAnalysis.clearAnalyzer();
    }

    StopWatch.camera.lap("Taking picture");

    // Calculate the total number of steps in the image capture process
    int totalNumberOfSteps =
      1 
      + 1 // Capture the image
      + ((capturedImageProcessors == null || capturedImageProcessors.isEmpty()) ? 0 : 1); // Run vision on captured image, if necessary

    // Indicate status to camera UI for taking picture
    sendStatusEvent(
            Status.StatusType.IMAGE_CAPTURE, "Hold still. Capturing…",
            0
    );

    // Progress is the step divided by totalNumberOfSteps, as a truncated percent. With capture
    // processors there are 3 steps, giving 33, 66, 66 and then 100. Without capture processors
    // there are 2 steps, giving 50 and then 100.
    imageCapture.takePicture(
            captureExecutor,
            new ImageCapture.OnImageCapturedCallback() {
              // Runs on captureExecutor; any exception thrown in the synchronous part below is
              // caught, which closes the image and rejects the promise.
              @Override
              public void onCaptureSuccess(ImageProxy image) {
                super.onCaptureSuccess(image);

                StopWatch.camera.lap("Image captured");

                // Sending status event
                sendStatusEvent(
                        Status.StatusType.IMAGE_CAPTURE, "Image captured ...",
                        (int) (((1.0f / totalNumberOfSteps) * 100))
                );

                Logger.i("Capture success" + image.toString());
                
                // Everything in this try runs synchronously; when capture processors exist, the
                // image stays open and the promise is settled later by the Tasks listeners.
                try {
                  // Extract the image properties
                  int imageWidth = image.getWidth();
                  int imageHeight = image.getHeight();
                  // The width and height are those of the frame as delivered, and the rotation
                  // CameraX reports for it is handed to FileManager alongside them.
                  int rotationDegrees = image.getImageInfo().getRotationDegrees();
                  byte[] jpegBuffer = PageRecognitionProcessor.getByteBuffer(image);
                  // Page vision is looked up in the capture settings, not the preview settings,
                  // and only affects how FileManager builds the file; no page processor runs on
                  // the captured image here.
                  Boolean pageVisionEnabled = cameraXConfig.cameraSettings().getImageCaptureSettings().hasVisionType(VisionType.PAGE);
                  
                  // Create the image file
                  File imageFile = cameraXConfig.capturedImageFile();
                  // Writes the file synchronously on captureExecutor; a thrown exception lands in
                  // the catch below.
                  ImageFile capturedImageFile = fileManager.createImageFromJpeg(
                    jpegBuffer,
                    imageFile,
                          rotationDegrees,
                          new Size(imageWidth, imageHeight),
                    transformations,
                    pageVisionEnabled
                  );

                  // Sending status event
                  sendStatusEvent(
                      Status.StatusType.IMAGE_CAPTURE, "Image processed",
                          (int) (((2.0f / totalNumberOfSteps) * 100))
                  );

                  // If there is no vision processors enabled, return the captured image file
                  if (capturedImageProcessors == null || capturedImageProcessors.isEmpty()) {
                    // Closed before resolving because no processor needs the frame any more.
                    image.close();
                    promise.resolve(Serializers.convertJsonToMap(capturedImageFile.toJSON()));
                    return;
                  }
                  
                  // Sending status event
                  sendStatusEvent(
                          Status.StatusType.IMAGE_CAPTURE, "Extracting text",
                          (int) (((2.0f / totalNumberOfSteps) * 100))
                  );

                  List<VisionProcessorResult> results = new ArrayList<>();

                  // If there are vision processors enabled, run the processor(s) on the image
                  List<Task<List<VisionProcessorResult>>> tasks = new ArrayList<>();
                  // Each processor starts its own task on the same open ImageProxy, so the image
                  // cannot be closed until all have finished; results are later merged in this
                  // list's order, text before barcode.
                  for (VisionImageProcessor processor : capturedImageProcessors) {
                    tasks.add(processor.processImageProxyTask(image));
                  }

                  // Wait for all tasks to complete. The listeners run on the main thread, not on
                  // captureExecutor, which close() shuts down.
                  Tasks.whenAllComplete(tasks)
                          .addOnSuccessListener(successTask -> {
                            // whenAllComplete succeeds once every task has finished, failed ones
                            // included; getResult on a failed task throws, and this catch turns
                            // that into a rejection.
                            try {
                              // Sending status event
                              sendStatusEvent(
                                      Status.StatusType.IMAGE_CAPTURE, "Extracted text",
                                      (int) (((3.0f / totalNumberOfSteps) * 100))
                              );

                              StopWatch.camera.lap("Vision processed");

                              // Add the vision results to the captured image file
                              capturedImageFile.addVisionResult(
                                      successTask.stream()
                                              .flatMap(task -> ((List<VisionProcessorResult>) task.getResult()).stream())
                                              .collect(Collectors.toList()));

                              // Return the captured image file
                              promise.resolve(Serializers.convertJsonToMap(capturedImageFile.toJSON()));
                            } catch (Exception e) {
                              promise.reject(new ImageCaptureException(
                                      ImageCapture.ERROR_UNKNOWN,
                                      String.valueOf(e.getMessage()),
                                      null
                              ));
                            } finally {
                              // Close the image proxy
                              image.close();
                            }
                          })
                          .addOnFailureListener(failureTask -> {
                            // Reject the promise if waiting for the vision tasks fails
                            StopWatch.camera.lap("Vision failed");
                            promise.reject(new ImageCaptureException(
                                    ImageCapture.ERROR_UNKNOWN,
                                    String.valueOf(failureTask.getMessage()),
                                    null
                            ));
                          });

                } catch (Exception e) {
                  // Reached only for failures before the tasks are set up, so the image is still
                  // open and has to be closed here.
                  e.printStackTrace();

                  Logger.e(e, "Unable to capture image " + e.getMessage());
                  image.close();
                  promise.reject(new ImageCaptureException(ImageCapture.ERROR_UNKNOWN, String.valueOf(e.getMessage()), null));
                } finally {
                  // Runs when onCaptureSuccess returns, which with processors is before the vision
                  // listeners fire, so their laps come after this dump.
                  StopWatch.camera.dumpToLog();
                }
              }

              @Override
              public void onError(ImageCaptureException error) {
                // Capture failures from CameraX are passed to the promise unchanged, and no status
                // event is sent.
                promise.reject(error);
              }
            });
  }

  /**
   * Takes a CameraX flash-mode int and applies it only in CREATED or STARTED with a bound
   * ImageCapture; otherwise it only logs a warning and the value is dropped.
   */
  public void setFlashMode(int flashMode) {
    switch (lifeCycleRegistry.getCurrentState()) {
      case STARTED:
      case CREATED:
        if (imageCapture == null) {
          Logger.w("Unable to set flash mode, image capture is not bound");
          break;
        }
        imageCapture.setFlashMode(flashMode);
        break;
      default:
        Logger.w("Unable to set flash mode, state is at " + getLifecycle().getCurrentState());
    }
  }

  // For CameraX to be exposed as a LifeCycleOwner
  @Override
  public Lifecycle getLifecycle() {
    return lifeCycleRegistry;
  }

  /**
   * Replaces the config without rebinding: use cases already bound keep the settings they were
   * built with, while takePicture reads the new output file and page flag on its next call.
   */
  public CameraXSource setCameraXConfig(CameraXSourceConfig cameraXSourceConfig) {
    cameraXConfig = cameraXSourceConfig;
    return this;
  }

  // For CameraX to be exposed as a LifeCycleOwner
  public void start() {
    // The first call goes INITIALIZED to CREATED to STARTED and begins camera setup; from CREATED
    // it only moves to STARTED; calling it while STARTED or after close throws.
    switch (lifeCycleRegistry.getCurrentState()) {
      case CREATED:
        break;
      case INITIALIZED:
        lifeCycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        // Returns at once; binding happens later on the main thread, when the provider future
        // completes.
        setupCamera();
        break;
      default:
        throw new IllegalStateException(
            "Start: Camera has not been created or already closed:"
                + lifeCycleRegistry.getCurrentState());
    }
    lifeCycleRegistry.setCurrentState(Lifecycle.State.STARTED);
  }

  // For CameraX to be exposed as a LifeCycleOwner
  public void stop() {
    // Moving from STARTED to CREATED makes CameraX stop the camera while the use cases stay bound;
    // calling this before start() or after close() throws.
    switch (lifeCycleRegistry.getCurrentState()) {
      case STARTED:
        lifeCycleRegistry.setCurrentState(Lifecycle.State.CREATED);
        break;
      case CREATED:
        break;
      default:
        throw new IllegalStateException(
            "Stop: Camera has already closed:" + lifeCycleRegistry.getCurrentState());
    }
  }

  // Close camera entirely and release all resources
  public void close() {
    // stop() runs first and throws unless the state is STARTED or CREATED, so this switch normally
    // sees CREATED.
    stop();
    switch (lifeCycleRegistry.getCurrentState()) {
      case INITIALIZED:
      case STARTED:
      case CREATED:
        // DESTROYED makes CameraX unbind the use cases tied to this owner; the executors and
        // preview processors are released after that.
        lifeCycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        previewExecutor.shutdown();
        captureExecutor.shutdown();
        previewVisionProcessors.forEach(VisionImageProcessor::stop);
        break;
      default:
        throw new IllegalStateException(
            "Stop: Camera  already closed:" + lifeCycleRegistry.getCurrentState());
    }
  }

  /**
   * Multiplies the current zoom ratio by scale, e.g. a ratio of 2.0 and a pinch scale of 1.5
   * request 3.0; ignored unless STARTED with a bound camera.
   */
  public void doZoom(float scale) {

        if (lifeCycleRegistry.getCurrentState() != Lifecycle.State.STARTED || camera == null) {
            // Camera must be started before using zoom
            return;
        }
        // Get current zoom
        LiveData<ZoomState> zoomState = camera.getCameraInfo().getZoomState();

        // getValue() reads the last posted ZoomState without observing the LiveData.
        float currentZoomRatio = zoomState.getValue().getZoomRatio();

        float zoomRatio = currentZoomRatio * scale;

            Logger.d(
                    "doZoom:scale="
                            + scale
                            + ",currRatio="
                            + currentZoomRatio
                            + ",zoomRatio="
                            + zoomRatio);

        CameraControl cc = camera.getCameraControl();

        cc.setZoomRatio(zoomRatio); // Scale is applied to the current zoom ratio
    }

  private void setupCamera() {
    // The listener runs on the main thread; any failure getting the provider or binding is only
    // logged, leaving the camera unbound.
    cameraProviderFuture.addListener(() -> {
      try {
        cameraProvider = cameraProviderFuture.get();
        bindAllCameraUseCases();
      } catch (Exception e) {
        e.printStackTrace();
        Logger.e(e, "Unable to setup camera" + e.getMessage());
      }
    }, ContextCompat.getMainExecutor(reactContext));
  }

  private void bindPreviewUseCase() {
    Logger.i("Binding preview use case");
    preview = new Preview.Builder()
            .setTargetResolution(cameraXConfig.cameraSettings().getPreviewSettings().getTargetSize().toSize())
            .build();

    // PERFORMANCE mode lets PreviewView use a SurfaceView where the device supports it.
    previewView.setImplementationMode(PreviewView.ImplementationMode.PERFORMANCE);

    preview.setSurfaceProvider(
            previewView.getSurfaceProvider());

    // Binds the preview alone; the later bind calls add analysis and capture to the same owner and
    // selector.
    camera =
            cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview
            );

    // Listen to camera state change events
    camera.getCameraInfo().getCameraState().observe(
            this,
            new Observer<CameraState>() {
              @Override
              public void onChanged(CameraState cameraState) {
                Logger.i("Camera state changed:" + cameraState.toString());
              }
            });
  }

  /**
   * Builds one processor per configured preview vision type and then binds an ImageAnalysis; the
   * analyzer is attached only if at least one processor was created.
   */
  private void bindImageAnalysisUseCase() {
    // Create a vision processor for each preview vision setting
    for (VisionSettings visionSetting : cameraXConfig.cameraSettings().getPreviewSettings().getVisionProcessors()) {
      switch (visionSetting.getType()) {
        case PAGE: {
          // Page and barcode processors each get just the settings entry for their own type.
          VisionSettings pageRecognitionVisionSettings = cameraXConfig.cameraSettings().getPreviewSettings().getVisionSettings(visionSetting.getType());
          PageRecognitionProcessor pageProcessor = new PageRecognitionProcessor(reactContext, ImmutableList.of(pageRecognitionVisionSettings));
          previewVisionProcessors.add(pageProcessor);
          break;
        }
        case BARCODE: {
          VisionSettings barcodeRecognitionVisionSettings = cameraXConfig.cameraSettings().getPreviewSettings().getVisionSettings(visionSetting.getType());
          BarcodeScannerProcessor barcodeProcessor = new BarcodeScannerProcessor(reactContext, ImmutableList.of(barcodeRecognitionVisionSettings));
          previewVisionProcessors.add(barcodeProcessor);
          break;
        }
        case OCR:
        case TRAILER_NUMBER:
        case BLURRINESS: {
          // OCR, trailer number and blurriness each get a TextRecognitionProcessor built from the
          // full list of text vision settings.
          List<VisionSettings> textVisionSettings = cameraXConfig.cameraSettings().getPreviewSettings().getTextVisionSettings();
          TextRecognitionProcessor textProcessor = new TextRecognitionProcessor(reactContext, textVisionSettings);
          previewVisionProcessors.add(textProcessor);
          break;
        }
      }
    }

    // Build the preview image analysis use case
    previewImageAnalysis =
            new ImageAnalysis.Builder()
                    .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                    .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_YUV_420_888)
                    .build();

    // With KEEP_ONLY_LATEST, frames that arrive while the analyzer is busy are dropped, so a slow
    // processor lowers the analysis rate instead of building a queue.
    if (!previewVisionProcessors.isEmpty()) {
      Logger.i("Binding preview image analysis use case");

      previewImageAnalysis.clearAnalyzer();

      previewImageAnalysis.setAnalyzer(
              previewExecutor,
              imageProxy -> {
                try {
                  if (previewVisionProcessors.size() >= 1) {

                    // The call blocks previewExecutor until the processor returns its results for
                    // this frame.
                    List<VisionProcessorResult> results = previewVisionProcessors.get(0).processImageProxyNow(imageProxy);

                    // Empty results send nothing, so JS receives "onVisionDetected" as a JSON
                    // string only for frames where something was found.
                    if (!results.isEmpty()) {
                      String resultData = Serializers.defaultGson.toJson(results);

                      reactContext
                              .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                              .emit("onVisionDetected", resultData);
                    }
                  }
                } catch (Exception e) {
                  Logger.e(e, "Unable to analyze preview image" + e.getMessage());
                  e.printStackTrace();
                } finally {
                  // Every frame is closed, even after an exception, because CameraX delivers the
                  // next frame only once this one is closed.
                  imageProxy.close();
                }
              });
    }

    // Bind the image analysis use case to camera
    camera =
            cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    previewImageAnalysis);
  }

  /**
   * Returns without binding when capture settings are null, which leaves imageCapture null and the
   * capture processor list empty.
   */
  private void bindImageCaptureUseCase() {
    ImageCaptureSettings imageCaptureSettings = cameraXConfig.cameraSettings().getImageCaptureSettings();

    // Skip if image capture settings is null
    if (imageCaptureSettings == null) {
      Logger.i("Skip capture use case due to null settings");
      return;
    }

    // The enum ordinal is passed straight as the CameraX flash-mode int, so the enum's order
    // decides which mode is used.
    int flashMode = cameraXConfig.cameraSettings().getFlashMode().ordinal();

    // Construct an image capture use case builder with image capture settings
    ImageCapture.Builder imageCaptureBuilder = new ImageCapture.Builder()
            .setCaptureMode(imageCaptureSettings.getCaptureMode())
            .setFlashMode(flashMode)
            .setIoExecutor(captureExecutor);

    // The target resolution is set only when both sides are non-zero, e.g. 1920x0 leaves CameraX
    // to choose its default size.
    if (imageCaptureSettings.getTargetSize()
            .getWidth() != 0 && imageCaptureSettings.getTargetSize().getHeight() != 0)
      imageCaptureBuilder.setTargetResolution(imageCaptureSettings.getTargetSize().toSize());

    // Build the image capture use case
    imageCapture = imageCaptureBuilder.build();

    // The text processor is added before barcode, so merged capture results list text results
    // first.
    if (imageCaptureSettings.hasTextVision()) {
      // Create text recognition processor with image capture settings
      List<VisionSettings> textVisionSettings = cameraXConfig.cameraSettings().getImageCaptureSettings().getTextVisionSettings();
      capturedImageProcessors.add(new TextRecognitionProcessor(reactContext, textVisionSettings));
    }

    // Any capture processor, text or barcode, adds one step to totalNumberOfSteps.
    if (imageCaptureSettings.hasVisionType(VisionType.BARCODE)) {
      // Create barcode recognition processor with image capture settings
      VisionSettings barcodeRecognitionVisionSettings = cameraXConfig.cameraSettings().getImageCaptureSettings().getVisionSettings(VisionType.BARCODE);
      capturedImageProcessors.add(new BarcodeScannerProcessor(reactContext, ImmutableList.of(barcodeRecognitionVisionSettings)));
    }
    

    // Bind the image capture use case to camera
    camera =
      cameraProvider.bindToLifecycle(
                    this,
                    cameraSelector,
                    imageCapture
      );
  }

  /**
   * Called on the main thread once the provider is ready; it binds nothing unless the lifecycle is
   * CREATED or STARTED, e.g. when close() has already run.
   */
  private void bindAllCameraUseCases() {
    Logger.i("Binding all camera use cases");
    
    switch (lifeCycleRegistry.getCurrentState()) {
      case STARTED:
      case CREATED:
        break;
      default:
        Logger.i("Skipping binding all camera use cases, current state=" + lifeCycleRegistry.getCurrentState());
        return;
    }

    // Unbind all camera use cases
    cameraProvider.unbindAll();

    // Bind the preview use case
    bindPreviewUseCase();

    // Bind the image analysis use case (for page, barcode and text recognition)
    if (cameraXConfig.cameraSettings().getPreviewSettings().visionEnabled()) {
      bindImageAnalysisUseCase();
    }

    // Bind the image capture use case (for capturing photos)
    bindImageCaptureUseCase();
  }

  /**
   * Serializes the Status with Gson and emits it to JS as a JSON string on "onStatusEvent";
   * progress is a truncated percent from 0 to 100.
   */
  private void sendStatusEvent(Status.StatusType statusType, String message, Integer progress) {
    Status status = new Status(statusType, message, progress);
    String statusEvent = Serializers.defaultGson.toJson(status).toString();

    Logger.i("Sending status event:" + statusEvent);

    reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit("onStatusEvent", statusEvent);
  }
}
