/*
 * Models one captured image as a required original file plus optional cropped, preview and
 * downsampled files, along with its size, transformation list and vision results such as word
 * count, OCR text, barcode and trailer number. The setters for the derived files remove the file
 * they replace from disk, but never when that file is the original. toJSON turns the state into
 * the object sent onwards, using the original wherever a cropped or preview file is missing.
 * XAttrs travels alongside and adds a resize scale factor to the original transformations.
 */
package com.meltavel.loaddoc.file;

import android.net.Uri;

import com.meltavel.loaddoc.schema.VisionProcessorBarCodeResult;
import com.meltavel.loaddoc.schema.VisionProcessorBlurrinessResult;
import com.meltavel.loaddoc.schema.VisionProcessorOCRResult;
import com.meltavel.loaddoc.schema.VisionProcessorResult;
import com.meltavel.loaddoc.schema.VisionProcessorTrailerNumberResult;
import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image file is different than the other file type since it can go through several transformations. The final image might not the original capturing image or
 * original data.
 * e.g.
 *  * We can do cropping, perspective transform, resizing, colour correction, etc
 *  * The resolution is also not fixed ( image might resize depending on the use case )
 */
public final class ImageFile {
    /**
     * Checked for null in the constructor and never reassigned, so every serialized object carries
     * an id.
     */
    private final String uniqueId;
    /**
     * Only this file is required. The other three may be null, and toJSON uses the original in
     * place of a missing cropped or preview file.
     */
    private File original;
    private File preview;
    private File cropped;
    private File downsampled;
    private String name;
    private int width;
    private int height;
    private JSONArray transformations;
    private XAttrs xattrs;
    /**
     * Negative one means no value has been set, and toJSON writes it out as -1, as it does for
     * laplaceVariance.
     */
    private int wordsCount = -1;
    private String trailerNumber;
    private String ocrText;
    private String barcode;
    private int laplaceVariance = -1;
    /**
     * Stays 0 when the six-argument constructor is used. toJSON does not write it.
     */
    private int exifRotation;

    /**
     * Serializes as origTransformations plus a generated resize step. For example, a scale factor
     * of 0.5 gives {"type":"resize","scaleFactor":0.5}, and the default of 1 keeps the size. A
     * null origTransformations is left out, because org.json drops keys put with a null value.
     */
    public static class XAttrs {
        private JSONArray origTransformations;
        private double scaleFactor = 1;
        public JSONObject toJSON() throws JSONException {
            JSONObject xattrs = new JSONObject();
            JSONObject resizeTrans = new JSONObject();
            resizeTrans.put("type", "resize");
            resizeTrans.put("scaleFactor", scaleFactor);
            xattrs.put("origTransformations", origTransformations);
            xattrs.put("resizeTransformation", resizeTrans);
            return xattrs;
        }

        public void setScaleFactor(double scaleFactor) {this.scaleFactor = scaleFactor;}
        public void setOrigTransformations(JSONArray origTransformations) {this.origTransformations = origTransformations;}
        public double getScaleFactor() {return scaleFactor;}
        public JSONArray getOrigTransformations() {return origTransformations;}
    }

    /**
     * A null uniqueId or image throws NullPointerException. A null transformations becomes an
     * empty array so that toJSON always has a list, and the name starts as "image.jpg".
     */
    public ImageFile(String uniqueId, File image, File cropped, JSONArray transformations, int width, int height) {
        this.uniqueId = Preconditions.checkNotNull(uniqueId);
        this.original = Preconditions.checkNotNull(image);
        this.cropped = cropped;
        this.preview = null;
        this.transformations = transformations != null ? transformations : new JSONArray();
        this.width = width;
        this.height = height;
        this.name = "image.jpg";
        this.xattrs = new XAttrs();
    }

    public ImageFile(String uniqueId, File image, File cropped, JSONArray transformations, int width, int height, int exifRotation) {
        this(uniqueId, image, cropped, transformations, width, height);
        this.exifRotation = exifRotation;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public File getDownsampled() { return downsampled; }

    public File getOriginal() {
        return original;
    }

    public File getPreview() { return preview; }

    public File getCropped() {
        return cropped;
    }

    public String getName() {
        return name;
    }

    public JSONArray getTransformations() {
        return transformations;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("uniqueId", uniqueId)
                .add("original", original)
                .add("cropped", cropped)
                .add("preview", preview)
                .toString();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public XAttrs getXAttrs() {return xattrs;}

    public void setTransformations(JSONArray transformations) {
        this.transformations = transformations;
    }

    /**
     * The current cropped file is deleted before the new path is stored, so the new crop must be
     * written to a path other than the current one.
     */
    public void setCropped(File newPath) {
        deleteCropped();
        this.cropped = newPath;
    }

    public void setDownsampled(File newPath) {
        deleteDownsampled();
        this.downsampled = newPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The current original is deleted whenever it exists, with no comparison against the cropped,
     * preview or downsampled paths.
     */
    public void setOriginal(File newPath) {
        deleteOriginal();
        this.original = newPath;
    }

    /**
     * A null field never matches, because File.equals(null) is false. A null argument throws
     * NullPointerException.
     */
    public boolean hasFile(File file) {
        return  file.equals(original) ||
                file.equals(cropped) ||
                file.equals(downsampled) ||
                file.equals(preview);
    }

    /**
     * Results are applied in list order, so a later result of the same type overwrites an earlier
     * one.
     */
    public void addVisionResult(List<VisionProcessorResult> result) {
        for (VisionProcessorResult r : result) {
            // Each case casts by getType(), so a result whose type and class disagree throws
            // ClassCastException. Types not listed here are ignored.
            switch (r.getType()) {
                case BLURRINESS: {
                    VisionProcessorBlurrinessResult vr = (VisionProcessorBlurrinessResult) r;
                    setWordsCount(vr.getWordsCount());
                    break;
                }
                case BARCODE: {
                    VisionProcessorBarCodeResult vr = (VisionProcessorBarCodeResult) r;
                    setBarcodeValue(vr.getValue());
                    break;
                }
                case OCR: {
                    VisionProcessorOCRResult vr = (VisionProcessorOCRResult) r;
                    setOCRText(vr.getText());
                    break;
                }
                case TRAILER_NUMBER: {
                    VisionProcessorTrailerNumberResult vr = (VisionProcessorTrailerNumberResult) r;
                    setTrailerNumber(vr.getValue());
                    break;
                }
            }
        }
    }

    /**
     * Unlike the other file setters, this one leaves the previous preview file on disk.
     */
    public void setPreview(File newPath) {
        preview = newPath;
    }

    public void setWordsCount(int wordsCount) { this.wordsCount = wordsCount; }

    public void setTrailerNumber(String trailerNumber) { this.trailerNumber = trailerNumber; }

    public void setOCRText(String ocrText) { this.ocrText = ocrText; }

    public void setBarcodeValue(String barcode) { this.barcode = barcode; }

    public void setLaplaceVariance(int laplaceVariance) { this.laplaceVariance = laplaceVariance; }


    /**
     * Comparing with the original stops an alias of the original from being deleted. A failed
     * delete is only logged and the field keeps its value.
     */
    private void deleteCropped() {
        if (cropped != null && cropped.exists() && !cropped.equals(original)) {
            if (!cropped.delete()) {
                Logger.w("Failed to delete the image at %s", cropped);
            }
        }
    }

    private void deleteDownsampled() {
        if (downsampled != null && downsampled.exists() && !downsampled.equals(original)) {
            if (!downsampled.delete()) {
                Logger.w("Failed to delete the image at %s", downsampled);
            }
        }
    }

    private void deleteOriginal() {
        if (original != null && original.exists()) {
            if (!original.delete()) {
                Logger.w("Failed to delete the image at %s", original);
            }
        }
    }

    private void deletePreview() {
        if (preview != null && preview.exists() && !preview.equals(original)) {
            if (!preview.delete()) {
                Logger.w("Failed to delete the image at %s", preview);
            }
        }
    }

    /**
     * Original and cropped stay on disk. The downsampled and preview fields still hold their paths
     * after the files are gone.
     */
    public void deleteTempImages() {
        deleteDownsampled();
        deletePreview();
    }

    /**
     * Suppose cropped is null and a preview exists. Then "source" and "uri" both hold the
     * original's file URI, and "preview" holds the preview's URI.
     */
    public JSONObject toJSON() throws JSONException {

        JSONObject file = new JSONObject();

        //If no cropped data, substitute the original
        File croppedFile = cropped == null ? original : cropped;

        //If no preview data, substitute the original
        File previewFile = preview == null ? original : preview;

        //Images have two URIs:
        // a "source" pointing to the cropped image
        // a "preview" pointing to the preview image
        JSONArray sourceArr = new JSONArray();
        JSONObject o = new JSONObject();
        o.put("uri", Uri.fromFile(croppedFile).toString());
        sourceArr.put(o);

        JSONArray previewArr = new JSONArray();
        o = new JSONObject();
        o.put("uri", Uri.fromFile(previewFile).toString());
        previewArr.put(o);

        file.put("uniqueId", uniqueId);
        file.put("name", getName());
        file.put("type", "image");
        file.put("source", sourceArr);
        file.put("preview", previewArr);
        // Always the original, whatever the cropped or preview state.
        file.put("uri", Uri.fromFile(original).toString());
        file.put("width", width);
        file.put("height", height);
        // Null string results and a transformations list set to null drop their keys instead of
        // being written as null.
        file.put("transformations", getTransformations());
        file.put("wordsCount", wordsCount);
        file.put("laplaceVariance", laplaceVariance);
        file.put("trailerNumber", trailerNumber);
        file.put("ocrText", ocrText);
        file.put("barcode", barcode);
        return file;
    }

    // Same as toJSON, with the extra attributes added under "xAttrs"
    public JSONObject toJSONWithXAttrs() throws JSONException {
        JSONObject json = toJSON();
        json.put("xAttrs", this.xattrs.toJSON());
        return json;
    }

}
