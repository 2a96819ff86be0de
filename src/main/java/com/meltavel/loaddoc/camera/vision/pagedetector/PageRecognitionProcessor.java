/*
 * Turns camera frames into page bounding boxes. detectInImage flattens the ImageProxy with
 * getByteBuffer, passes the bytes with the frame's width and height to
 * ImageProcessor.detectBoundedBox, and wraps the returned JSON string in an already-completed
 * Task. The base class then calls onSuccess or onFailure. onSuccess parses the JSON through
 * processVision into one BoundingBox carrying the frame's rotation. Results and exceptions alike
 * reach the caller through the completion callback, which may be null.
 */
package com.meltavel.loaddoc.camera.vision.pagedetector;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.camera.vision.VisionImageProcessor;
import com.meltavel.loaddoc.camera.vision.VisionProcessorBase;
import com.meltavel.loaddoc.file.ImageProcessor;
import com.meltavel.loaddoc.schema.BoundingBox;
import com.meltavel.loaddoc.schema.VisionProcessorPageResult;
import com.meltavel.loaddoc.schema.VisionProcessorResult;
import com.meltavel.loaddoc.schema.VisionSettings;
import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.collect.ImmutableList;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.List;

public class PageRecognitionProcessor extends VisionProcessorBase<String> {

    /**
     * Created once in the constructor and reused for every frame passed to detectInImage.
     */
    private final ImageProcessor imageProcessor;

    public PageRecognitionProcessor (ReactContext context, List<VisionSettings> visionConfigurations) {
        super(context, visionConfigurations);
        this.imageProcessor = new ImageProcessor();
    }

    /**
     * Packs a YUV_420_888 InputImage by copying the remaining bytes of each whole plane in
     * sequence: Y first, then V, then U. The array length is the sum of the three remaining
     * counts, and any other format yields null.
     */
    public static byte[] getByteBuffer(InputImage image) {
        if (image.getFormat() == ImageFormat.YUV_420_888) {
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer yBuffer = planes[0].getBuffer();
            ByteBuffer uBuffer = planes[1].getBuffer();
            ByteBuffer vBuffer = planes[2].getBuffer();

            int ySize = yBuffer.remaining();
            int uSize = uBuffer.remaining();
            int vSize = vBuffer.remaining();

            byte[] nv21 = new byte[ySize + uSize + vSize];
            //U and V are swapped
            yBuffer.get(nv21, 0, ySize);
            vBuffer.get(nv21, ySize, vSize);
            uBuffer.get(nv21, ySize + vSize, uSize);
            return nv21;
        }

        return null;
    }

    /**
     * JPEG frames come back as their encoded bytes. YUV_420_888 frames are repacked as NV21: a
     * tightly packed Y plane followed by interleaved V,U pairs at half resolution. For 640x480
     * with no row padding that is 307200 Y bytes plus 640*480/2 = 153600 chroma bytes. Other
     * formats yield null.
     */
    public static byte[] getByteBuffer(ImageProxy image) {
        if (image.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // The array is sized by capacity and filled after rewind, so the copy starts at the
            // buffer's first byte.
            byte[] bytes = new byte[buffer.capacity()];
            buffer.rewind();
            buffer.get(bytes);
            return bytes;
        } else if (image.getFormat() == ImageFormat.YUV_420_888) {
            ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
            ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
            ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];

            ByteBuffer yBuffer = yPlane.getBuffer();
            ByteBuffer uBuffer = uPlane.getBuffer();
            ByteBuffer vBuffer = vPlane.getBuffer();
            yBuffer.rewind();
            uBuffer.rewind();
            vBuffer.rewind();

            int ySize = yBuffer.remaining();
            int position = 0;

            // TODO: Consider caching the buffer for future calls if it's big enough.
            byte[] nv21 = new byte[ySize + image.getWidth() * image.getHeight() / 2];

            // Add the full y buffer to the array. If rowStride > 1, some padding may be skipped.
            for (int row = 0; row < image.getHeight(); row++) {
                // Copies one row of visible pixels, then moves the position to the next row's
                // start by skipping the padding; with width 640 and rowStride 704 the position
                // goes from 640 to 704. The Math.min cap keeps the position inside the buffer
                // after the last row, which may have no padding.
                yBuffer.get(nv21, position, image.getWidth());
                position += image.getWidth();
                yBuffer.position(
                        Math.min(ySize, yBuffer.position() - image.getWidth() + yPlane.getRowStride()));
            }

            // Chroma is subsampled by two in each direction, so a 640x480 frame has 240 rows of
            // 320 V,U pairs.
            int chromaHeight = image.getHeight() / 2;
            int chromaWidth = image.getWidth() / 2;

            int vRowStride = vPlane.getRowStride();
            int uRowStride = uPlane.getRowStride();
            int vPixelStride = vPlane.getPixelStride();
            int uPixelStride = uPlane.getPixelStride();

            // Interleave the u and v frames, filling up the rest of the buffer. Use two line buffers to
            // perform faster bulk gets from the byte buffers.
            byte[] vLineBuffer = new byte[vRowStride];
            byte[] uLineBuffer = new byte[uRowStride];
            // Each read is clamped to the bytes remaining because the final chroma row can be
            // shorter than the row stride.
            for (int row = 0; row < chromaHeight; row++) {
                vBuffer.get(vLineBuffer, 0, Math.min(vRowStride, vBuffer.remaining()));
                uBuffer.get(uLineBuffer, 0, Math.min(uRowStride, uBuffer.remaining()));
                int vLineBufferPosition = 0;
                int uLineBufferPosition = 0;
                for (int col = 0; col < chromaWidth; col++) {
                    // V is written before U to give NV21 order. Stepping by pixelStride takes one
                    // sample per chroma pixel, for example every second byte when pixelStride is
                    // 2.
                    nv21[position++] = vLineBuffer[vLineBufferPosition];
                    nv21[position++] = uLineBuffer[uLineBufferPosition];
                    vLineBufferPosition += vPixelStride;
                    uLineBufferPosition += uPixelStride;
                }
            }
            return nv21;
        }

        return null;
    }

    /**
     * Detection runs synchronously inside this call, and the returned Task is already completed
     * with the result string.
     */
    @Override
    protected Task<String> detectInImage(ImageProxy image) {
        TaskCompletionSource<String> taskCompletionSource = new TaskCompletionSource<>();
        byte[] bytes = getByteBuffer(image);
        String bounds = imageProcessor.detectBoundedBox(bytes,
                image.getWidth(), image.getHeight());
        taskCompletionSource.setResult(bounds);
        return taskCompletionSource.getTask();
    }


    /**
     * Parsing throws if the string is not valid BoundingBox JSON, and onSuccess catches that. The
     * rotation comes from the frame info, not from the detector output.
     */
    @Override
    protected List<VisionProcessorResult> processVision(String v, VisionProcessorBase.ImageInfo imageInfo) {
        BoundingBox box = Serializers.defaultGson.fromJson(v, BoundingBox.class);
        box.setRotation(imageInfo.rotationDegrees());
        return ImmutableList.of(new VisionProcessorPageResult(box));
    }

    @Override
    protected void onSuccess(String v, VisionProcessorBase.ImageInfo imageInfo, VisionImageProcessor.VisionProcessorCompletedCallback callback) {
        try {
            List<VisionProcessorResult> results = processVision(v, imageInfo);
            if (callback != null)
                callback.onCompleted(results, null);
        } catch (Exception ex) {
            Log.warn("Unable to deserialize json: %s", ex);
            if (callback != null)
                callback.onCompleted(null, ex);

        }
    }

    @Override
    protected void onFailure(Exception ex, VisionImageProcessor.VisionProcessorCompletedCallback callback) {
        Log.error(ex, "Page detection failed");
        if (callback != null)
            callback.onCompleted(null, ex);
    }


}
