/*
 * Stores captured, picked or rendered document images as JPEG files in a private directory and
 * keeps an in-memory map from generated ids to ImageFile records that later calls look up. The
 * createImage methods write the source bytes or bitmap to disk, hand file paths and a JSON
 * transformation list to ImageProcessor, parse its JSON reply and register the resulting record.
 * Because of that registry, applyTransformations, generatePreview and
 * updateTransformationsForPostImageConfigurations need an id that came from a createImage method
 * or addImage. Preview and downsampled files get name-based ids, so a repeated request with
 * identical transformations reuses files already on disk. Upload settings from the Configurator
 * choose the upload extension and whether crop transformations are cleared.
 */
package com.meltavel.loaddoc.file;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.util.Size;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.schema.BoundingBox;
import com.meltavel.loaddoc.schema.CompressionConfig;
import com.meltavel.loaddoc.schema.ImagePostProcessConfig;
import com.meltavel.loaddoc.schema.PerspectiveTransform;
import com.meltavel.loaddoc.schema.ResizeConfig;
import com.meltavel.loaddoc.schema.ThresholdTransform;
import com.meltavel.loaddoc.schema.Transformation;
import com.meltavel.loaddoc.utils.Images;
import com.meltavel.loaddoc.utils.Serializers;
import com.meltavel.loaddoc.utils.StopWatch;
import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public final class FileManager {
    private final Context context;
    /**
     * Every file this class writes (originals, crops, previews, downsampled copies) lives directly
     * in this folder under the app's internal files directory, which is what getFilesList and
     * deleteImages rely on.
     */
    private final File fileManagerDirectory;

    /**
     * Registry of known images keyed by their UUID string; it lives only in this object, so files
     * in the directory can outlast their entries when the process ends.
     */
    private final Map<String, ImageFile> images = new HashMap<>();

    private final ImageProcessor imageProcessor;
    private final Configurator configurator;
    private final Gson defaultGson;

    /**
     * Creates the working folder on first use; mkdir is enough because its parent, the app files
     * directory, already exists.
     */
    @Inject
    public FileManager(final Context context, final Configurator configurator, final Gson defaultGson) {
        this.context = context;
        this.imageProcessor = new ImageProcessor();
        this.fileManagerDirectory = new File(context.getFilesDir(), "file_manager");
        if (!this.fileManagerDirectory.exists()) {
            this.fileManagerDirectory.mkdir();
        }
        this.configurator = configurator;
        this.defaultGson = defaultGson;
    }

    /**
     * Returns every file in the working folder, not only registered originals, because crops,
     * previews and downsampled copies sit beside them.
     */
    public File[] getFilesList() {
        return this.fileManagerDirectory.listFiles();
    }

    public ImageFile getImage(final String imageId) {
        return this.images.get(imageId);
    }

    /**
     * An existing entry with the same id is replaced.
     */
    public void addImage(final String imageId, final ImageFile imageFile) {
        this.images.put(imageId, imageFile);
    }

    /**
     * Clears both disk and registry so no entry is left pointing at a deleted file.
     */
    public void deleteImages() {
        for (final File file : this.fileManagerDirectory.listFiles()) {
            file.delete();
        }


        this.images.clear();
    }

    /**
     * Deletes the file, then drops every registry entry whose ImageFile reports holding it;
     * removal goes through the iterator so the map can shrink while being walked.
     */
    public void deleteImageByFile(File file) {
        file.delete();
        Iterator<Map.Entry<String, ImageFile>> it = this.images.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, ImageFile> next = it.next();
            if (next.getValue().hasFile(file)) {
                it.remove();
            }
        }
    }

    /**
     * Adds degreesToRotate in place to the "degrees" of each entry whose type is "rotation"; the
     * sum is not wrapped, so 270 plus 90 is stored as 360, and an array with no rotation entry is
     * left unchanged. A malformed entry is logged and the loop moves on to the next one.
     */
    public void addRotationTransformation(JSONArray transformations, int degreesToRotate) {
        for (int i = 0; i < transformations.length(); i++) {
            try {
                JSONObject object = transformations.getJSONObject(i);
                if ("rotation".equals(object.getString("type"))) {
                    int originalDegree = object.getInt("degrees");
                    // add the rotation to an existing rotation transformation
                    int degree = originalDegree + degreesToRotate;
                    object.put("degrees", degree);
                }
            } catch (JSONException ex) {
                Log.error(ex);
            }
        }
    }


    /**
     * The caller chooses where the raw JPEG goes; the processed image gets a fresh random name in
     * the working folder. Size is the capture size before rotation, and any failure, including I/O
     * or JSON errors, is rethrown wrapped in a RuntimeException.
     */
    public ImageFile createImageFromJpeg(byte[] inputData, File originalFile, int rotation, Size size, JSONArray transformations, Boolean enablePageDetection) {
        try {
            final File finalImageFile = new File(this.fileManagerDirectory, String.format("%s.jpg", UUID.randomUUID().toString()));

            //Save the original taken picture
            try (OutputStream outputStream = new FileOutputStream(originalFile)) {
                outputStream.write(inputData);
                outputStream.flush();
                StopWatch.camera.lap("Jpeg image written");
            }
            Log.debug("document.capture:createImageFromJpeg():wrote original jpeg data to file %s", originalFile.getPath());


            // The processor reads the saved original and writes the result to finalImageFile, then
            // answers with JSON holding imagePath, cropImagePath and a boundingBox object with a
            // status field.
            final String resultingFilesJson = imageProcessor.processImage(
                        originalFile.getPath(),
                        finalImageFile.getPath(),
                        transformations.toString(),
                        "",
                    enablePageDetection,
                        false
                );
            StopWatch.camera.lap("Jpeg image processed");

            Log.debug("document.capture:createImageFromJpeg():saveImage():done");

            final JSONObject jsonRef = new JSONObject(resultingFilesJson);
            final String cropImageFilePath = jsonRef.getString("cropImagePath");
            final File imageFile = new File(jsonRef.getString("imagePath"));
            // An empty cropImagePath means no crop was produced, so the record gets a null cropped
            // file.
            final File croppedImageFile = cropImageFilePath.isEmpty() ? null : new File(cropImageFilePath);

            // A null size gives 0 for both dimensions; with rotation 90 a 1920x1080 size is stored
            // as width 1080 and height 1920, while 0 or 180 keeps it as is.
            int width = (size == null) ? 0 : size.getWidth();
            int height = (size == null) ? 0 : size.getHeight();
            // Rotation is in degrees, so find if left or right rotation, and swap if needed
            if (rotation == 90 || rotation == 270) {
                int newWidth = height;
                height = width;
                width = newWidth;
            }


            JSONObject boundingBoxJson = jsonRef.getJSONObject("boundingBox");
            JSONArray preprocessedTransformations;
            // Status 1 marks a usable detected box: the status key is dropped and the box becomes
            // the first transformation, ahead of the caller's ones; otherwise the caller's array
            // object itself is stored.
            if (boundingBoxJson.getInt("status") == 1) {
                preprocessedTransformations = new JSONArray();
                boundingBoxJson.remove("status");
                preprocessedTransformations.put(boundingBoxJson);
                for (int i = 0; i < transformations.length(); i++) {
                    preprocessedTransformations.put(transformations.get(i));
                }
            } else {
                preprocessedTransformations = transformations;
            }


            final String imageId = UUID.randomUUID().toString();
            final ImageFile result = new ImageFile(imageId, imageFile, croppedImageFile, preprocessedTransformations, width, height, rotation);
            this.images.put(imageId, result);

            Log.info("document.capture:createImageFromJpeg():end,imageFile=%s", result.toJSONWithXAttrs().toString());

            return result;
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }


    /**
     * Unlike the overload above, the processor itself writes both the rotated original and the
     * crop from the in-memory bytes, and reports the original dimensions, so no swap on rotation
     * is needed here.
     */
    public ImageFile createImageFromJpeg(byte[] inputData, int rotation, JSONArray transformations,BoundingBox boundingBox, Boolean enablePageDetection, Boolean enableBlurDetection) {
        try {
            Log.debug("document.capture:createImageFromJpeg():start");
            final File originalFile = new File(this.fileManagerDirectory, String.format("%s.jpg", UUID.randomUUID().toString()));
            final File cropImageFile = new File(this.fileManagerDirectory, String.format("%s.jpg", UUID.randomUUID().toString()));

            final String resultingFilesJson = imageProcessor.saveImage(
                    inputData,
                    rotation,
                    originalFile.getPath(),
                    cropImageFile.getPath(),
                    transformations.toString(),
                    enablePageDetection,
                    enableBlurDetection
            );

            Log.debug("document.capture:createImageFromJpeg():saveImage():done");

            final JSONObject jsonRef = new JSONObject(resultingFilesJson);
            final String cropImageFilePath = jsonRef.getString("cropImagePath");
            final File imageFile = new File(jsonRef.getString("imagePath"));
            final File croppedImageFile = cropImageFilePath.isEmpty() ? null : new File(cropImageFilePath);
            // Dimensions come from the processor's reply, not from the caller.
            int width = jsonRef.getInt("originalWidth");
            int height = jsonRef.getInt("originalHeight");

            JSONObject boundingBoxJson = jsonRef.getJSONObject("boundingBox");
            JSONArray preprocessedTransformations;
            if (boundingBoxJson.getInt("status") == 1) {
                preprocessedTransformations = new JSONArray();
                boundingBoxJson.remove("status");
                preprocessedTransformations.put(boundingBoxJson);
                for (int i = 0; i < transformations.length(); i++) {
                    preprocessedTransformations.put(transformations.get(i));
                }
            } else {
                preprocessedTransformations = transformations;
            }


            final String imageId = UUID.randomUUID().toString();
            final ImageFile result = new ImageFile(imageId, imageFile, croppedImageFile, preprocessedTransformations, width, height);
            this.images.put(imageId, result);

            Log.debug("document.capture:createImageFromJpeg():end");

            return result;
        } catch (final Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Copies a gallery image into the working folder, bakes its EXIF rotation into the pixels,
     * downsamples large images and registers the result. With a non-empty transformation list the
     * crop is rendered at once through applyTransformations.
     */
    public ImageFile createImageFromUri(final Uri uri, final JSONArray transformations) throws IOException, JSONException {
        // copy the gallery image into the file manager directory
        final String realPath = getRealPathFromURI(uri);
        final String imageId = UUID.randomUUID().toString();
        // A MediaStore file path is copied directly; with no path the bytes are streamed through
        // the content resolver.
        final File originalFile = realPath == null ? createFileFromURI(uri, imageId) : createFileFromPath(realPath, imageId);
        ExifInterface exif = null;
        int rotationValueInDegrees = 0;
        try {
            exif = new ExifInterface(originalFile.getPath());
            // Only the three pure rotations are mapped; undefined, normal and mirrored
            // orientations all leave the rotation at 0.
            int exifRotationEnum = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (exifRotationEnum) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationValueInDegrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationValueInDegrees = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationValueInDegrees = 180;
                    break;
                default:
                    rotationValueInDegrees = 0;
            }
        } catch (IOException ex) {
            Log.error(ex, "Failed to get EXIF orientation from gallery image.");
        }

        // Before decoding the full bitmap, get the image's actual size w/out decoding the actual image
        final BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled in and no pixels are
        // decoded; they stay at or below 0 if the file cannot be read, which skips the sampling
        // step below.
        BitmapFactory.decodeFile(originalFile.getPath(), boundsOptions);

        final float imageWidth = boundsOptions.outWidth;
        final float imageHeight = boundsOptions.outHeight;

        final float targetHWLow = 1700;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        if (imageWidth > 0 && imageHeight > 0) {
            // The larger ratio belongs to the shorter side, so that side never drops below 1700:
            // for 8000x6000 the ratios are 0.2125 and 0.283, 1/0.283 truncates to 3, and the
            // decoder rounds that down to the power of two 2, giving 4000x3000. For 4000x3000 the
            // sample size is 1, so nothing is downsampled.
            float scaleFactor = Math.max(targetHWLow / imageWidth, targetHWLow / imageHeight);
            if (scaleFactor < 1) {
                options.inSampleSize = (int) (1 / scaleFactor);
            }
        }

        // decode a downsampled bitmap
        final Bitmap rawBitmap = BitmapFactory.decodeFile(originalFile.getPath(), options);

        final Matrix rotationMatrix = new Matrix();
        rotationMatrix.setRotate(rotationValueInDegrees);
        // The rotated copy has swapped width and height for 90 and 270, and those swapped values
        // are the ones recorded below.
        final Bitmap bitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), rotationMatrix, true);
        // overwrite the file with the rotated bitmap
        originalFile.delete();
        final FileOutputStream out = new FileOutputStream(originalFile.getPath());
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // create image from path
        final ImageFile result = new ImageFile(imageId, originalFile, null, transformations, bitmap.getWidth(), bitmap.getHeight());
        this.images.put(imageId, result);
        rawBitmap.recycle();
        bitmap.recycle();

        // The registered record is returned either way; applyTransformations also adds the
        // rendered crop to that same object.
        return (transformations.length() > 0) ? this.applyTransformations(result.getUniqueId(), transformations) : result;
    }

    /**
     * Same as createImageFromUri minus the copy and rotation steps: the bitmap is written at JPEG
     * quality 100 under its new id and its own dimensions are recorded.
     */
    public ImageFile createImageFromBitmap(final Bitmap bitmap, final JSONArray transformations) throws IOException, JSONException {
        final String imageId = UUID.randomUUID().toString();
        final File originalFile = new File(this.fileManagerDirectory, String.format("%s.jpg", imageId));
        final OutputStream out = new FileOutputStream(originalFile);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        // create image from path
        final ImageFile result = new ImageFile(imageId, originalFile, null, transformations, bitmap.getWidth(), bitmap.getHeight());
        this.images.put(imageId, result);

        return (transformations.length() > 0) ? this.applyTransformations(result.getUniqueId(), transformations)
                                              : result;
    }

    /**
     * Renders a new crop from the untouched original on every call, using a fresh random file
     * name, and updates the registered record in place. The id must be in the registry; an unknown
     * id gives a null record and the call fails.
     */
    public ImageFile applyTransformations(final String imageId, final JSONArray transformations)
            throws JSONException, IOException {
        final String fileName = UUID.randomUUID().toString();
        final File croppedImage = new File(this.fileManagerDirectory, String.format("%s.jpg", fileName));
        final ImageFile imageFile = this.getImage(imageId);
        final File originalFile = imageFile.getOriginal();

        // No downsampled output is requested here, unlike the first preview in generatePreview.
        this.imageProcessor.applyTransformations(
                originalFile.getPath(),
                null,
                croppedImage.getPath(),
                transformations.toString(),
                true,
                true);

        // The record is updated only after the processor returns, so a failed render leaves the
        // old transformations and crop in place.
        imageFile.setTransformations(transformations);
        imageFile.setCropped(croppedImage);

        return imageFile;
    }

    /**
     * Rewrites the stored transformations into the form used for upload and picks the upload file
     * name. The untouched list is kept first in the extended attributes. Any error is only logged
     * and the record is returned as far as it got.
     */
    public ImageFile updateTransformationsForPostImageConfigurations(final String imageId) {
        final ImageFile imageFile = this.getImage(imageId);
        final Transformation[] transformations;

        try {
            final JSONArray imageFileTransformations = imageFile.getTransformations();

            imageFile.getXAttrs().setOrigTransformations(imageFileTransformations);

            transformations = Serializers.transformationsPojoFromJSON(imageFileTransformations);
            final Transformation[] updTransformations = transformations;

            // extension for the upload image
            imageFile.setName("image." + uploadImageExtension(transformations));

            // clear the crop transformations when the cropped image is uploaded
            updateUploadImageTransformations(updTransformations);

            // convert the transformation list back to a JSON array
            final String json = this.defaultGson.toJson(updTransformations);
            imageFile.setTransformations(new JSONArray(json));
        } catch(final Exception ex) {
            Log.error(ex, "Unable to pre-calculate the updated transformations");
        }

        return imageFile;
    }

    /**
     * Previews are cached on disk by a name-based id built from the image id and the
     * transformation JSON, so the same pair returns the existing file without processing.
     */
    public ImageFile generatePreview(final String imageId, final JSONArray transformations) throws JSONException, IOException {
        final ImageFile imageFile = this.getImage(imageId);

        final String previewImageUUID = this.getNamedUUID(imageId, transformations.toString());
        final File preview = new File(this.fileManagerDirectory, String.format("%s.jpg", previewImageUUID));

        if (!preview.exists()) {
            Log.debug(String.format("File did not exist: %s", previewImageUUID));
            // On first preview, we must generate the downsampled version, then
            // build the preview image.
            // For subsequent previews, we'll reuse the downsampled image as
            // the input, and the new preview image as output

            if (imageFile.getDownsampled() == null) {
                // The downsampled copy is rendered from the full original only once per record;
                // later previews with other transformations start from it, which keeps preview
                // work small.
                final String downsampledImageUUID
                        = this.getNamedUUID(imageId, "downsampled", transformations.toString());
                final File downsampled = new File(this.fileManagerDirectory, String.format("%s.jpg", downsampledImageUUID));

                this.imageProcessor.applyTransformations(
                        imageFile.getOriginal().getPath(),
                        downsampled.getPath(),
                        preview.getPath(),
                        transformations.toString(),
                        false,
                        false
                );

                imageFile.setDownsampled(downsampled);
            } else {
                // A later preview reads the stored downsampled copy, which was rendered with the
                // first preview's transformations.
                this.imageProcessor.applyTransformations(
                        imageFile.getDownsampled().getPath(),
                        null,
                        preview.getPath(),
                        transformations.toString(),
                        false,
                        false
                );
            }
        } else {
            Log.debug(String.format("File did exist: %s", previewImageUUID));
        }

        // On a cache hit only this reference is updated.
        imageFile.setPreview(preview);

        return imageFile;
    }

    /**
     * Joins the segments with no separator and hashes them with UUID.nameUUIDFromBytes, so equal
     * text always yields the same UUID, and therefore the same file name.
     */
    private String getNamedUUID(final String ... segments) {
        final StringBuilder builder = new StringBuilder();

        for (final String segment : segments) {
            builder.append(segment);
        }

        final byte[] bytes = builder.toString().getBytes();

        return UUID.nameUUIDFromBytes(bytes).toString();
    }

    /**
     * Asks the content resolver for the MediaStore DATA column of the first row; a null cursor
     * falls back to the URI's own path component.
     */
    private String getRealPathFromURI(final Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        try(final Cursor c = context.getContentResolver().query(contentUri, proj, null, null, null)) {
            if (c == null) {
                return contentUri.getPath();
            } else {
                c.moveToFirst();
                int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return c.getString(columnIndex);
            }
        }
    }


    /**
     * Copies the file at path byte for byte into the working folder as fileName.jpg.
     */
    private File createFileFromPath(String path, String fileName) throws IOException {
        File outputImage = new File(this.fileManagerDirectory, String.format("%s.jpg", fileName));
        try (
            final InputStream in = new FileInputStream(path);
            final OutputStream out = new FileOutputStream(outputImage)){
            ByteStreams.copy(in, out);
        }
        return outputImage;
    }

    /**
     * Same copy as createFileFromPath, but the bytes come from the content resolver stream.
     */
    private File createFileFromURI(Uri uri, String fileName) throws IOException {
        File outputImage = new File(this.fileManagerDirectory, String.format("%s.jpg", fileName));
        try (
            final InputStream in = (context.getContentResolver().openInputStream(uri));
            final OutputStream out = new FileOutputStream(outputImage)){
            ByteStreams.copy(in, out);
        }
        return outputImage;
    }

    /**
     * Crop transformations are cleared only when a post-process config exists and asks for the
     * CROPPED upload image.
     */
    private void updateUploadImageTransformations(final Transformation[] transformations) {
        if (this.configurator.getMobileSettings().getImagePostProcessConfig() != null) {
            final ImagePostProcessConfig.UploadImage uploadImage = this.configurator.getMobileSettings().getImagePostProcessConfig().getUploadImage();
            if (uploadImage == ImagePostProcessConfig.UploadImage.CROPPED) {
                Images.clearCroppedTransformations(transformations);
            }
        }
    }

    /**
     * Derives a downscale factor and applies it to the perspective transformation, with no
     * upscaling: in CROPPED mode the short side is the smaller of the longer horizontal and longer
     * vertical quad edge, otherwise the image's short side.
     */
    private void updateImageResizeTransformations(final ImageFile imageFile, final Transformation[] transformations) {
        final ResizeConfig imageResizeConfig = this.configurator.getImageResizeConfig();

        if (imageResizeConfig != null && imageResizeConfig.getMode() != ResizeConfig.Mode.NONE) {
            // calculate the scale
            final PerspectiveTransform perspectiveTransform = Images.getTransformationTypeFromArray(transformations, PerspectiveTransform.class);
            final int originalShortSide = Math.min(imageFile.getWidth(), imageFile.getHeight());
            final int shortSide = (imageResizeConfig.getMode() == ResizeConfig.Mode.CROPPED) ?
                    Math.min(Math.max(
                            Images.distanceBetweenTwoPoints(perspectiveTransform.getTopLeft(), perspectiveTransform.getTopRight()),
                            Images.distanceBetweenTwoPoints(perspectiveTransform.getBottomLeft(), perspectiveTransform.getBottomRight())),
                            Math.max(
                                    Images.distanceBetweenTwoPoints(perspectiveTransform.getTopLeft(), perspectiveTransform.getBottomLeft()),
                                    Images.distanceBetweenTwoPoints(perspectiveTransform.getTopRight(), perspectiveTransform.getBottomRight())))
                            : originalShortSide;
            final int resizeShortSide = Math.min(imageResizeConfig.getTargetHeight(), imageResizeConfig.getTargetWidth());
            // Rounded to two decimals: a target of 1200x1600 against a short side of 3000 gives
            // 1200*100/3000 = 40, so 0.40; against 1000 it gives 1.2, and the method returns
            // without changes.
            final double scale = Math.round(resizeShortSide * 100.0 / shortSide) / 100.0;

            // apply the scale
            if (scale <= 0 || scale > 1) {
                return;
            }

            imageFile.getXAttrs().setScaleFactor(scale);
            Images.resizePerspectiveTransformation(perspectiveTransform, scale);
        }
    }

    /**
     * PNG when the cropped image is uploaded and a threshold transformation is present; otherwise
     * WebP if any compression mode is set, else JPEG.
     */
    private String uploadImageExtension(final Transformation[] transformations) {
        final ThresholdTransform thresholdTransform = Images.getTransformationTypeFromArray(transformations, ThresholdTransform.class);
        final ImagePostProcessConfig imagePostProcessConfig = this.configurator.getMobileSettings().getImagePostProcessConfig();

        if (imagePostProcessConfig.getUploadImage() == ImagePostProcessConfig.UploadImage.CROPPED && thresholdTransform != null) {
            return "png";
        }

        // default extension
        if (imagePostProcessConfig.getCompressionConfig().getMode() != CompressionConfig.Mode.NONE) {
            return "webp";
        } else {
            return "jpg";
        }
    }

    /**
     * From Android O the system reports allocatable bytes for the volume holding the working
     * folder, which includes cache space it can free; older versions fall back to the plain free
     * space of that folder's file system.
     */
    public long getFreeSpace() throws IOException {
        StorageManager storageManager = this.context.getSystemService(StorageManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return storageManager.getAllocatableBytes(
                    storageManager.getUuidForPath(this.fileManagerDirectory)
            );
        } else {
            return this.fileManagerDirectory.getFreeSpace();
        }
    }

}
