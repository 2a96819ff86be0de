package com.meltavel.loaddoc.file;

import com.meltavel.loaddoc.utils.BoundedBox;

import java.io.File;

/**
 * JNI bridge to the native "imageprocess" library. Every method except the CropResult accessors
 * runs native code.
 */
public final class ImageProcessor {
    public static final class CropResult {
        private BoundedBox boundingBox;
        private String imagePath;
        private String cropImagePath;
        private int originalWidth;
        private int originalHeight;

        public BoundedBox getBoundedBox() {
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
     * @param maskImgPath the path of the mask image
     * @param destImgPath the path of the destination image
     * @param transList the json list of transformation values
     * @param isColor true: to keep image color, false: color output image is converted to grayscale
     * @param isUpright true: image is ready to be used, false: image is not the exif rotation yet
     */
    public native void applyTransformations(String sourceImgPath, String maskImgPath, String destImgPath, String transList, boolean isColor, boolean isUpright);

    /**
     * Detect boundingbox of a document for a given image
     *
     * @param data   the byte data of the image
     * @param width  the width of the image
     * @param height the height of the image
     * @return the detected bounding box
     */
    public native String detectBoundedBox(byte[] data, int width, int height);

    /**
     * Apply the cropping results onto a imageData, and then write the result image onto destImg.
     * When a cropImagePath is provided, then perform an actual crop of part of the image and
     * write the resulting image onto this cropImagePath.
     * @param imageData the image data
     * @param imageRotatedWidth the width of the image
     * @param destImgPath the destination image path
     * @param cropImagePath the path of the image showing only the cropbox
     * @param jsonCropResult the cropping result as json
     * @param isColor a flag to keep the color of the original image or convert to grayscale
     * @param makeUpright where true then make the image exif-upright based on the exif-rotation before saving.
     * @return the modified jsonCropResult
     */
    public native String saveImage(byte[] imageData, int imageRotatedWidth, String destImgPath, String cropImagePath, String jsonCropResult, boolean isColor, boolean makeUpright);

    public native String processImage(String imagePath, String imageConfig, String resizeDir, String cropFolder, boolean isColor, boolean asRecomputeCropping);

    /**
     * Static, so it can be called without an ImageProcessor instance. Loading the class still
     * loads the native library.
     */
    public static native boolean normalizeJpeg(String srcFile, String destFile);
}
