/*
 * Base for frame analysers that run a subclass's detectInImage on a camera frame and turn its raw
 * output T into VisionProcessorResult lists. In the callback path, processImageProxy attaches
 * onSuccess and onFailure to the detection Task on the single-thread visionExecutor and closes the
 * frame when the Task finishes. In the Task path, processImageProxyTask waits for detection on
 * that executor and completes its own Task with processVision's output; processImageProxyNow
 * blocks on that Task. After stop, a flag makes later calls return early.
 */
package com.meltavel.loaddoc.camera.vision;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.meltavel.loaddoc.camera.ScopedExecutor;
import com.meltavel.loaddoc.schema.VisionProcessorResult;
import com.meltavel.loaddoc.schema.VisionSettings;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.common.images.Size;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.common.collect.ImmutableList;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public abstract class VisionProcessorBase<T> implements VisionImageProcessor {

    protected final ReactContext context;
    protected final ScopedExecutor visionExecutor;
    protected final List<VisionSettings> visionConfigurations;
    protected int rotationDegrees;
    private boolean isShutdown;

    protected VisionProcessorBase(ReactContext context, List<VisionSettings> cfg) {
        this.context = context;
        this.visionConfigurations = cfg;
        // The wrapped executor has a single thread, so the listeners and detection jobs given to
        // it run one after another in submission order.
        visionExecutor = new ScopedExecutor(Executors.newSingleThreadExecutor());
    }

    @Override
    public void processImageProxy(ImageProxy image, final VisionProcessorCompletedCallback cb) {
        // A frame arriving after stop, or one with no backing media image, is closed at once so
        // the camera can deliver the next one. The callback is never called for it.
        if (isShutdown || image.getImage() == null) {
            image.close();
            return;
        }
        requestDetectInImage(image, cb)
                // Release the frame once detection has finished
                .addOnCompleteListener(task -> image.close());
    }

    @Override
    public List<VisionProcessorResult> processImageProxyNow(ImageProxy image) {
        if (isShutdown) {
            return ImmutableList.of();
        }

        try {
            // processImageProxyTask returns null after stop, and Tasks.await may throw. Both cases
            // end in an empty list. Tasks.await blocks, and it throws on the main thread, so this
            // must run off it.
            Task<List<VisionProcessorResult>> task = processImageProxyTask(image);
            return task == null
                    ? ImmutableList.of()
                    : Tasks.await(task);
        } catch (Exception e) {
            e.printStackTrace();
            return ImmutableList.of();
        }
    }

    @Override
    public Task<List<VisionProcessorResult>> processImageProxyTask(ImageProxy image) {
        if (isShutdown) {
            return null;
        }

        TaskCompletionSource<List<VisionProcessorResult>> source =
                new TaskCompletionSource<>();
        // This path never closes the frame, so the caller keeps ownership and must close it.
        final ImageInfo imageInfo =
                ImageInfo.builder()
                        .size(new Size(image.getWidth(), image.getHeight()))
                        .rotationDegrees(image.getImageInfo().getRotationDegrees())
                        .build();
        visionExecutor.execute(() -> {
            List<VisionProcessorResult> result = new ArrayList<>();
            try {
                Task<T> task = detectInImage(image);
                result.addAll(
                        VisionProcessorBase.this.processVision(Tasks.await(task), imageInfo));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e, "Unable to process proxy image task " + e.getMessage());
            }
            // Reached even after a detection or processing error, so waiters always get a list,
            // possibly empty, rather than an exception.
            source.setResult(result);
        });
        return source.getTask();
    }

    private Task<T> requestDetectInImage(
            final ImageProxy image, VisionProcessorCompletedCallback cb) {
        final ImageInfo imageInfo =
                ImageInfo.builder()
                        .size(new Size(image.getWidth(), image.getHeight()))
                        .rotationDegrees(image.getImageInfo().getRotationDegrees())
                        .build();

        // The returned Task is the detection Task itself. Its completion is what closes the frame
        // in processImageProxy.
        return detectInImage(image)
                .addOnSuccessListener(visionExecutor, results -> onSuccess(results, imageInfo, cb))
                .addOnFailureListener(visionExecutor, e -> onFailure(e, cb));
    }

    @Override
    public void stop() {
        // Once the flag is set, the processImage methods return early and do not touch the
        // shut-down executor.
        visionExecutor.shutdown();
        isShutdown = true;
    }

    protected abstract Task<T> detectInImage(ImageProxy image);

    protected abstract void onSuccess(
            @NonNull T results,
            @NonNull ImageInfo imageInfo,
            VisionProcessorCompletedCallback cb);

    protected abstract List<VisionProcessorResult> processVision(
            @NonNull T results,
            @NonNull ImageInfo imageInfo);

    protected abstract void onFailure(Exception e, VisionProcessorCompletedCallback cb);

    /**
     * Per-frame metadata captured before detection and passed to onSuccess and processVision.
     */
    public static abstract class ImageInfo {
        public static VisionProcessorBase_ImageInfo_Builder builder() {
            return VisionProcessorBase_ImageInfo_Builder.builder();
        }

        public abstract Size size();

        public abstract int rotationDegrees();
    }

}
