/*
 * Barcode analyser built on ZXing. detectInImage reads the frame's luminance bytes and tries to
 * decode one barcode from the upright frame, then from a copy turned a quarter turn clockwise. It
 * completes its Task at once with zero or one Result. processVision turns the first Result into
 * its text, format and an axis-aligned bounding box. onSuccess passes that to the callback, and
 * onFailure logs the exception and reports it.
 */
package com.meltavel.loaddoc.camera.vision.barcodescanner;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.camera.vision.VisionProcessorBase;
import com.meltavel.loaddoc.camera.vision.pagedetector.PageRecognitionProcessor;
import com.meltavel.loaddoc.schema.BoundingBox;
import com.meltavel.loaddoc.schema.Point2f;
import com.meltavel.loaddoc.schema.VisionProcessorBarCodeResult;
import com.meltavel.loaddoc.schema.VisionProcessorResult;
import com.meltavel.loaddoc.schema.VisionSettings;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.common.collect.ImmutableList;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.List;

public class BarcodeScannerProcessor extends VisionProcessorBase<List<Result>> {

    private static final String TAG = "BarcodeScannerProcessor";
    /**
     * decode is called without hints, so the reader tries its default set of formats on every
     * frame.
     */
    private final MultiFormatReader barcodeScanner;

    public BarcodeScannerProcessor(ReactContext context, List<VisionSettings> visionConfigurations) {
        super(context, visionConfigurations);
        barcodeScanner = new MultiFormatReader();
    }

    @Override
    protected Task<List<Result>> detectInImage(ImageProxy image) {

        TaskCompletionSource<List<Result>> taskCompletionSource = new TaskCompletionSource<>();

        try {
            byte[] data = PageRecognitionProcessor.getByteBuffer(image);
            // No buffer means nothing to scan; the Task completes with an empty list rather than
            // failing.
            if (data == null) {
                taskCompletionSource.setResult(ImmutableList.of());
                return taskCompletionSource.getTask();
            }

            // The loops read only the first width*height bytes as the luminance plane, while the
            // copy keeps data's full length.
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Source pixel (x, y) goes to row x, column height-1-y of a frame that is
                    // height pixels wide. For example, with width 4 and height 3, index 1 (x=1,
                    // y=0) moves to 1*3+3-0-1 = 5, which is row 1, column 2.
                    rotatedData[(x * image.getHeight()) + image.getHeight() - y - 1] =
                            data[x + (y * image.getWidth())];
                }
            }

            // Width and height are swapped to match the rotated layout. The final false asks for
            // no horizontal mirroring.
            PlanarYUVLuminanceSource source90 = new PlanarYUVLuminanceSource(
                    rotatedData, image.getHeight(), image.getWidth(), 0, 0, image.getHeight(), image.getWidth(), false);


            PlanarYUVLuminanceSource source0 = new PlanarYUVLuminanceSource(
                    data, image.getWidth(), image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);

            // The upright frame is tried first. Only a NotFoundException sends the attempt on to
            // the rotated frame.
            try {
                HybridBinarizer binarizer0 = new HybridBinarizer(source0);
                BinaryBitmap binaryBitmap0 = new BinaryBitmap(binarizer0);
                Result result = barcodeScanner.decode(binaryBitmap0);
                taskCompletionSource.setResult(ImmutableList.of(result));
            } catch (NotFoundException ignored) {
                //Try again with the rotated image

                HybridBinarizer binarizer90 = new HybridBinarizer(source90);
                BinaryBitmap binaryBitmap90 = new BinaryBitmap(binarizer90);
                // If this also throws NotFoundException, the outer catch completes the Task with
                // an empty list.
                Result result = barcodeScanner.decode(binaryBitmap90);
                taskCompletionSource.setResult(ImmutableList.of(result));
            }
        } catch (NotFoundException e) {
            //No barcode found in image for either rotation angle
            taskCompletionSource.setResult(ImmutableList.of());
        }

        return taskCompletionSource.getTask();
    }

    @Override
    protected List<VisionProcessorResult> processVision(List<Result> barcodes, ImageInfo imageInfo) {
        // Only the first Result is used. An empty list gives an empty output.
        if (barcodes.size() == 0) {
            return ImmutableList.of();
        }

        Result barcode = barcodes.get(0);

        BoundingBox boundingBox = new BoundingBox();

        // The points are in the coordinates of whichever frame decoded, upright or rotated. At
        // least two points are expected. Every further point widens the box.
        ResultPoint[] resultPoints = barcode.getResultPoints();

        // Example: points (10,40), (30,5) and (25,50) give minX 10, maxX 30, minY 5 and maxY 50,
        // so the box is 20 wide and 45 high.
        float minX = Math.min(resultPoints[0].getX(), resultPoints[1].getX());
        float maxX = Math.max(resultPoints[0].getX(), resultPoints[1].getX());
        float minY = Math.min(resultPoints[0].getY(), resultPoints[1].getY());
        float maxY = Math.max(resultPoints[0].getY(), resultPoints[1].getY());

        for (int i = 2; i < resultPoints.length; i++) {
            minX = Math.min(minX, resultPoints[i].getX());
            maxX = Math.max(maxX, resultPoints[i].getX());
            minY = Math.min(minY, resultPoints[i].getY());
            maxY = Math.max(maxY, resultPoints[i].getY());
        }

        // The cast truncates toward zero, so a span of 20.7 becomes 20.
        boundingBox.setWidth((int) (maxX - minX));
        boundingBox.setHeight((int) (maxY - minY));

        // These are the corners of the enclosing box, not of the barcode itself, so a tilted code
        // gets an upright rectangle.
        Point2f tl = new Point2f(minX, minY);
        Point2f tr = new Point2f(maxX, minY);
        Point2f br = new Point2f(maxX, maxY);
        Point2f bl = new Point2f(minX, maxY);

        boundingBox.setTopLeft(tl);
        boundingBox.setTopRight(tr);
        boundingBox.setBottomRight(br);
        boundingBox.setBottomLeft(bl);

        // The format is stored as the enum constant's name.
        return ImmutableList.of(new VisionProcessorBarCodeResult(barcode.getText(), String.valueOf(barcode.getBarcodeFormat()), boundingBox));

    }

    @Override
    protected void onSuccess(@NonNull List<Result> results,
                             @NonNull ImageInfo imageInfo,
                             VisionProcessorCompletedCallback cb) {

        // Called on visionExecutor by the base class listener. It uses the same conversion as the
        // Task path, so both paths give equal results.
        List<VisionProcessorResult> visionProcessorResults = processVision(results, imageInfo);

        // A null callback is allowed, and the results are then dropped.
        if (cb != null)
            cb.onCompleted(visionProcessorResults, null);
    }

    @Override
    protected void onFailure(Exception e, VisionProcessorCompletedCallback cb) {
        // The error is logged before the callback, so a failure is recorded even when there is no
        // callback.
        Log.error(e, "Barcode detection failed");

        if (cb != null) {
            cb.onCompleted(null, e);
        }
    }
}
