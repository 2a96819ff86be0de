/*
 * Prepares a captured image for upload in two stages. First it applies the optional crop and
 * resize transformations through the native ImageProcessor, then it normalizes JPEGs and
 * re-encodes them as WebP according to the configured compression mode. Each stage writes to a new
 * temporary file in the private image cache and returns its input unchanged when it has nothing to
 * do or fails. The caller then compares paths to decide which intermediate files to delete. The
 * result is copied to the destination file when one is given.
 */
package com.meltavel.loaddoc.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.schema.AdvanceCompressionConfig;
import com.meltavel.loaddoc.schema.BasicCompressionConfig;
import com.meltavel.loaddoc.schema.CompressionConfig;
import com.meltavel.loaddoc.schema.Image;
import com.meltavel.loaddoc.schema.ImagePostProcessConfig;
import com.meltavel.loaddoc.schema.RemoteFile;
import com.meltavel.loaddoc.schema.ThresholdTransform;
import com.meltavel.loaddoc.schema.Transformation;
import com.meltavel.loaddoc.utils.Images;
import com.google.common.io.Files;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public final class ImagePostProcessing {
    private final Configurator configurator;
    private final Context context;
    /**
     * Name of the private app directory that holds every intermediate file made here.
     */
    private final String IMAGE_CACHE_DIR = "imageCache";
    private final ImageProcessor imageProcessor;

    private final Gson defaultGson;

    @Inject
    public ImagePostProcessing(Context context, Configurator configurator, Gson gson) {
        this.configurator = configurator;
        this.context = context;
        // Loading ImageProcessor runs its static initializer, which loads the native imageprocess
        // library.
        this.imageProcessor = new ImageProcessor();
        this.defaultGson = gson;
    }

    // Applies the transformations and the compression to srcFile and copies the result to destFile
    // input:  srcFile is the original one
    // output:  destFile is the one after the transformation
    // return:  true if successfully processed, false otherwise
    public boolean postImageProcessingForFile(File srcFile, File destFile, Image uploadImageConfig) {
        // Returns before any file is read or written.
        if (uploadImageConfig == null || uploadImageConfig.getFileType() != RemoteFile.FileType.IMAGE) return false;

        // Either step may hand back its own input, so imageFile and compressedImageFile can be the
        // same path as srcFile.
        File imageFile = applyTransformationsForImageFile(srcFile, uploadImageConfig);
        File compressedImageFile = compressImageFile(imageFile);

        // if there is no destFile, the result is not persisted
        boolean ok = true;
        if (destFile != null) {
            ok = false;
            try {
                // The copy is skipped when compression already produced destFile. A failed copy
                // leaves ok false.
                if (!compressedImageFile.getPath().equals(destFile.getPath()))
                    Files.copy(compressedImageFile, destFile);
                ok = true;
            } catch (Exception e) {

            }
        }

        // deleting intermediary files
        if (!imageFile.getPath().equals(srcFile.getPath()))
            imageFile.delete();
        // Keeps the compressed file when it is the source or the destination. For example, a png
        // source with no transformations comes back as srcFile from both steps, and nothing is
        // deleted.
        if (!compressedImageFile.getPath().equals(srcFile.getPath()) &&
                (destFile == null || !compressedImageFile.getPath().equals(destFile.getPath())))
            compressedImageFile.delete();

        // Logs the destination size, or 0 when there is no destination.
        Log.debug("Post image processing: %d -> %d", srcFile.length(), destFile != null ? destFile.length() : 0L);

        return ok;
    }

    // return:  postFile - might be the same with the srcFile if transformation is not needed or issue happened
    private File applyTransformationsForImageFile(File srcFile, Image imageConfig) {
        File postFile = null;
        try {
            List<Transformation> applyingTransList = new ArrayList<>();
            boolean isPng = false;
            boolean isColor = false;
            // Cropping steps are added only when mobile settings ask for the CROPPED image.
            // isColor ends up true on both branches, and a threshold step also switches the output
            // to png.
            if (configurator.getMobileSettings().getImagePostProcessConfig() != null &&
                    configurator.getMobileSettings().getImagePostProcessConfig().getUploadImage() == ImagePostProcessConfig.UploadImage.CROPPED) {
                List<Transformation> croppedTransformations = Images.croppedTransformations( imageConfig.getXAttrs().getOrigTransformations());
                applyingTransList.addAll(croppedTransformations);
                if (Images.getTransformationTypeFromList(croppedTransformations, ThresholdTransform.class) == null) {
                    isColor = true;
                } else {
                    isPng = true; //the ThresholdTransform result is saved as png
                    isColor = true;
                }
            }

            // The resize step is appended after any cropping steps.
            Transformation resizeTrans = imageConfig.getXAttrs().getResizeTransformation();
            if (resizeTrans != null) applyingTransList.add(resizeTrans);

            // Returning srcFile itself lets the caller's path comparisons skip deleting it.
            if (applyingTransList.isEmpty()) return srcFile; //nothing to transform

            String jsonTransformations = this.defaultGson.toJson(applyingTransList);
            postFile = createImageTmpFileWithExtension(isPng ? "png" : "jpg");
            // No downsampled copy is requested, and the source is treated as already upright.
            this.imageProcessor.applyTransformations(srcFile.getPath(), null, postFile.getPath(), jsonTransformations, isColor, true);
            // A missing output file reports a length of 0, so it counts as a failure too. Any
            // exception here, such as a null XAttrs, deletes the partial output and falls back to
            // srcFile.
            if (postFile.length() <= 0)
                throw new RuntimeException(String.format("Unable to apply transformations for file %s", srcFile.getName()));
            return postFile;

        } catch (Exception e) {
            Log.error(e, "Unable to pick which image to upload");
            if (postFile != null) {
                if (postFile.exists()) {
                    postFile.delete();
                }
            }
            return srcFile;
        }
    }

    // return:  compressedFile - might be the same with the srcFile if compression is not configured or error happened
    private File compressImageFile(File srcFile) {
        // Tracks the current working file. Once it differs from srcFile it is an intermediate
        // owned by this method.
        File imageFile = srcFile;

        // Normalize the image if it is a jpg file
        if (Files.getFileExtension(imageFile.getName()).equals("jpg")) {
            File normalizedFile = null;
            try {
                normalizedFile = createImageTmpFileWithExtension("jpg");
                ImageProcessor.normalizeJpeg(imageFile.getPath(), normalizedFile.getPath());
                imageFile = normalizedFile;
            } catch (Exception e) {
                Log.error(e, "Unable to create a normalize jpeg file");
                if (normalizedFile != null) {
                    if (normalizedFile.exists()) {
                        normalizedFile.delete();
                    }
                }
            }
        }

        // Compress the image to webp unless it is a png or compression is disabled
        if (!Files.getFileExtension(imageFile.getName()).equals("png")) {
            // A missing config counts as enabled and leads to basic compression at the default
            // quality. Only mode NONE turns compression off.
            if (configurator.getImageCompressionConfig() == null || configurator.getImageCompressionConfig().getMode() != CompressionConfig.Mode.NONE) {
                File compressedFile = null;
                try {
                    compressedFile = createImageTmpFileWithExtension("webp");
                    if (configurator.getImageCompressionConfig() != null && configurator.getImageCompressionConfig().getMode() == CompressionConfig.Mode.ADVANCE) {
                        AdvanceCompressionConfig advanceCompressionConfig = configurator.getImageCompressionConfig().getAdvanceCompressionConfig();
                        // The size is set in kilobytes of 1000 bytes, so sizeKB 300 gives a target
                        // of 300000 bytes.
                        int targetSizeBytes = advanceCompressionConfig.getSizeKB() * 1000;
                        int numPass = advanceCompressionConfig.getPass();
                        int quality = advanceCompressionConfig.getQuality();
                        int method = advanceCompressionConfig.getMethod();
                        Log.info("document.upload:compressImageFile():advance compression, quality=" + quality + ", numPass=" + numPass + ", targetSize=" + targetSizeBytes );
                        // When encoding fails, control falls through to the cleanup below and
                        // srcFile is returned.
                        if (WebpEncoder.encode(imageFile.getPath(), compressedFile.getPath(), targetSizeBytes, numPass,  quality, method) == true) {
                            // Removes only the normalized intermediate. srcFile belongs to the
                            // caller.
                            if (imageFile != srcFile) imageFile.delete();
                            return compressedFile;
                        }
                    } else {
                        // basic compression leveraging the native compression library from the sdk
                        Bitmap imageBitmap = null;
                        FileOutputStream fos = null;
                        try {
                            // Without a compression config, basic compression runs at its default quality
                            int quality = configurator.getImageCompressionConfig() != null
                                    ? configurator.getImageCompressionConfig().getBasicCompressionConfig().getQuality()
                                    : new BasicCompressionConfig().getQuality();
                            BitmapFactory.Options defaultOptions = new BitmapFactory.Options();
                            // Decodes at full resolution.
                            defaultOptions.inSampleSize = 1;
                            imageBitmap = BitmapFactory.decodeFile(imageFile.getPath(), defaultOptions);
                            Log.info("document.upload:compressImageFile():basic compression, quality=70" + ", originalSize=" + imageFile.length() + ", defaultOptions.inSampleSize=" + defaultOptions.inSampleSize + ", defaultOptions.outWidth=" + defaultOptions.outWidth + ", defaultOptions.outHeight=" + defaultOptions.outHeight);
                            if (defaultOptions.inSampleSize != 1)
                                throw new IllegalArgumentException("Unable to decode the file with requested resolution, inSampleSize=" + defaultOptions.inSampleSize);
                            fos = new FileOutputStream(compressedFile);
                            if (imageBitmap.compress(Bitmap.CompressFormat.WEBP, quality, fos)) {
                                return compressedFile;
                            }
                        } finally {
                            if (imageFile != srcFile) imageFile.delete();
                            // After the compression step, we don't need the actual imageBitmap anymore.
                            if (imageBitmap != null) imageBitmap.recycle();
                            if (fos != null) fos.close();
                        }
                    }
                } catch (Exception e) {
                    Log.error(e, "Unable to compress image");
                }

                // Reached on every failure path in both modes. The WebP output is discarded and
                // the method falls back to srcFile.
                Log.error("Unable to compress image.  Cleanup temporary compressed image");
                if (compressedFile != null) compressedFile.delete();
                if (imageFile != srcFile) imageFile.delete();
                imageFile = srcFile;
            }
        }

        return imageFile;
    }

    // Falls back to a temp file in the cache dir when the file can't be created in the image cache dir
    private File createImageTmpFileWithExtension(String extension) throws IOException {
        // Uses a random UUID name, so createNewFile only returns false if that name is already
        // taken.
        File tempDir = context.getDir(IMAGE_CACHE_DIR, Context.MODE_PRIVATE);

        File tempFile = new File(tempDir, UUID.randomUUID().toString() + "." + extension);
        try {
            if (tempFile.createNewFile()) {
                return tempFile;
            } else {
                Log.error("Unable to create " + tempFile.getName() + " in " + tempDir.getName() + ". Attempting tempFile");
            }
        } catch (SecurityException e) {
            Log.error(e, "Unable to create " + tempFile.getName() + " in " + tempDir.getName() + ". Attempting tempFile");
        }
        // File.createTempFile adds its own random part to the name. An IOException thrown here
        // propagates, and both callers catch it and fall back to their input file.
        tempFile = File.createTempFile(UUID.randomUUID().toString(), "." + extension, context.getCacheDir());
        return tempFile;
    }
}
