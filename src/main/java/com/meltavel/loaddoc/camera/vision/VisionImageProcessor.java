/*
 * Contract for frame analysers. A frame can be handed over with a completion callback, turned into
 * a Task, or processed synchronously, and stop ends any further processing.
 */
package com.meltavel.loaddoc.camera.vision;

import androidx.camera.core.ImageProxy;

import com.meltavel.loaddoc.schema.VisionProcessorResult;
import com.google.android.gms.tasks.Task;

import java.util.List;

import javax.validation.constraints.Null;

public interface VisionImageProcessor {
    void processImageProxy(ImageProxy image, VisionProcessorCompletedCallback callback);

    Task<List<VisionProcessorResult>> processImageProxyTask(ImageProxy image);

    List<VisionProcessorResult> processImageProxyNow(ImageProxy image);

    void stop();

    interface VisionProcessorCompletedCallback {
        /**
         * ex carries the failure when there is one; on failure the barcode processor passes null
         * results with it.
         */
        void onCompleted(List<VisionProcessorResult> results, @Null Exception ex);
    }

}
