package com.meltavel.loaddoc.file;

import com.meltavel.loaddoc.schema.BoundingBox;

import java.io.File;

/**
 * JNI bridge to the native "imageprocess" library. Every method except the CropResult accessors
 * runs native code.
 */
public final class ImageProcessor {
    public static final class CropResult {
        private BoundingBox boundingBox;
        private String imagePath;
        private String cropImagePath;
        private int originalWidth;
        private int originalHeight;

        public BoundingBox getBoundedBox() {
            return this.boundingBox;
        }

        public File getImage() {
            return new File(this.imagePath);
        }

        public File getCropImage() {
            // An empty path means no crop image was written, and null is returned in that case.
            return this.cropImagePath.isEmpty() ? null : new File(this.cropImagePath);
        }

        public int getOriginalWidth() {
            return this.originalWidth;
        }

        public int getOriginalHeight() {
            return this.originalHeight;
        }
    }

    static {
        // Runs when the class is first initialised. If the library cannot be loaded, the class
        // fails to initialise and none of its methods can be used.
        System.loadLibrary("imageprocess");
    }

    /**
     * Applies one or more image transformation on the sourceImg, then write the output image on destImg
     * @param sourceImgPath the path of the source image
     * @param downsampledImgPath when not null, a downsampled copy of the source is written there and
     *                           the transformations are applied to that copy
     * @param destImgPath the path of the destination image
     * @param transList the json list of transformation values
     * @param isColor true: to keep image color, false: color output image is converted to grayscale
     * @param isUpright true: image is ready to be used, false: image is not the exif rotation yet
     */
    public native void applyTransformations(String sourceImgPath, String downsampledImgPath, String destImgPath, String transList, boolean isColor, boolean isUpright);

    /**
     * Detect boundingbox of a document for a given image
     *
     * @param data   the jpeg data, or the frame whose first width * height bytes are the luma plane
     * @param width  the width of the image
     * @param height the height of the image
     * @return the detected bounding box as json (status 0 when no page was found)
     */
    public native String detectBoundedBox(byte[] data, int width, int height);

    /**
     * Decodes the jpeg imageData, turns it clockwise by rotation degrees and writes it onto destImgPath.
     * When the transformations (with the detected page first) are not empty, they are applied and
     * the result is written onto cropImagePath.
     * @param imageData the jpeg data
     * @param rotation the clockwise rotation in degrees that makes the image upright
     * @param destImgPath the destination image path
     * @param cropImagePath the path of the image showing only the cropbox
     * @param transList the json list of transformation values
     * @param enablePageDetection detect the document's corners and crop to them
     * @param enableBlurDetection add the variance of the Laplacian as laplaceVariance
     * @return json {imagePath, cropImagePath ("" when none was written), boundingBox (status 1 when
     * a page was found), originalWidth, originalHeight}
     */
    public native String saveImage(byte[] imageData, int rotation, String destImgPath, String cropImagePath, String transList, boolean enablePageDetection, boolean enableBlurDetection);

    /**
     * Writes the image at imagePath, made exif-upright, onto destImgPath. With a non-empty
     * cropFolder the transformations (with the detected page first) are applied and written into it.
     * @param asRecomputeCropping detect the page even when transList already holds a perspective
     * @return json as saveImage
     */
    public native String processImage(String imagePath, String destImgPath, String transList, String cropFolder, boolean enablePageDetection, boolean asRecomputeCropping);

    /**
     * Static, so it can be called without an ImageProcessor instance. Loading the class still
     * loads the native library.
     */
    public static native boolean normalizeJpeg(String srcFile, String destFile);
}
