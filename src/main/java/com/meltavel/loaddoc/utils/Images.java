/*
 * Static helpers that decode bitmaps, JPEG-encode them to memory or to a file, and handle document
 * transformations. For transformations they scale a perspective transform's four corners and
 * filter or look up transformations by type. Perspective and threshold transforms are treated
 * together as the cropped ones. clearCroppedTransformations nulls them in an array, while
 * croppedTransformations copies them into a new list. The array lookup wraps the array and
 * delegates to the list lookup.
 */
package com.meltavel.loaddoc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.meltavel.loaddoc.schema.PerspectiveTransform;
import com.meltavel.loaddoc.schema.Point;
import com.meltavel.loaddoc.schema.ThresholdTransform;
import com.meltavel.loaddoc.schema.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Images {

    /**
     * The private constructor keeps the class static-only.
     */
    private Images() {}

    public static final String BINARY_PNG = "png";
    public static final String JPG = "jpg";
    public static final String WEBP = "webp";

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, so
     * callers must check the result.
     */
    public static Bitmap bitmapFromFile(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Always writes JPEG at quality 100 whatever the file's extension; any exception, including a
     * null bitmap or a path that cannot be opened, yields false, and try-with-resources closes the
     * stream either way.
     */
    public static boolean bitmapToFile(Bitmap bitmap, File file) {
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * The bitmap is re-encoded as JPEG at quality 100 into memory, so the bytes are a fresh
     * encoding rather than any source file's bytes.
     */
    public static byte[] bytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Accepts any format BitmapFactory can read and returns it as JPEG bytes; returns null when
     * decoding fails.
     */
    public static byte[] bytesFromJpegFile(File file) {
        Bitmap bitmap = bitmapFromFile(file);
        return bitmap == null ? null : bytesFromBitmap(bitmap);
    }

    /**
     * Euclidean distance truncated toward zero by the int cast: (0,0) to (3,4) gives 5, and (0,0)
     * to (1,1) gives 1 rather than 1.414.
     */
    public static int distanceBetweenTwoPoints(Point pointC, Point pointD) {
        return (int) Math.sqrt(Math.pow((pointC.getX() - pointD.getX()), 2) + Math.pow((pointC.getY() - pointD.getY()), 2));
    }

    /**
     * Scales all eight corner coordinates in place and truncates each one, so ratio 0.5 turns an x
     * of 101 into 50; it returns false only for a null transform.
     */
    public static boolean resizePerspectiveTransformation(PerspectiveTransform transformation, double ratio) {
        if (transformation != null) {
            transformation.getBottomRight().setX((int) (transformation.getBottomRight().getX() * ratio));
            transformation.getBottomLeft().setX((int) (transformation.getBottomLeft().getX() * ratio));
            transformation.getBottomRight().setY((int) (transformation.getBottomRight().getY() * ratio));
            transformation.getBottomLeft().setY((int) (transformation.getBottomLeft().getY() * ratio));
            transformation.getTopRight().setX((int) (transformation.getTopRight().getX() * ratio));
            transformation.getTopLeft().setX((int) (transformation.getTopLeft().getX() * ratio));
            transformation.getTopRight().setY((int) (transformation.getTopRight().getY() * ratio));
            transformation.getTopLeft().setY((int) (transformation.getTopLeft().getY() * ratio));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mutates the caller's array without changing its length, so later readers must tolerate null
     * slots.
     */
    public static void clearCroppedTransformations(Transformation[] transformations) {
        for (int i = 0; i < transformations.length; i++) {
            if (transformations[i] instanceof PerspectiveTransform || transformations[i] instanceof ThresholdTransform) {
                transformations[i] = null;
            }
        }
    }

    /**
     * Builds a new list in input order and leaves the input list unchanged.
     */
    public static List<Transformation> croppedTransformations(List<Transformation> transformations) {
        List<Transformation> list = new ArrayList<>();
        for (Transformation transformation : transformations) {
            if (transformation instanceof PerspectiveTransform || transformation instanceof ThresholdTransform) {
                list.add(transformation);
            }
        }
        return list;
    }

    /**
     * Returns the first element that is an instance of clazz, or null when none is; null elements
     * never match because isInstance(null) is false.
     */
    public static <T> T getTransformationTypeFromList(List<Transformation> transformations, Class<T> clazz) {
        for (Transformation transformation : transformations) {
            if (clazz.isInstance(transformation)) {
                return clazz.cast(transformation);
            }
        }
        return null;
    }

    public static <T> T getTransformationTypeFromArray(Transformation[] transformations, Class<T> clazz) {
        // Arrays.asList wraps the array without copying, so the search sees the array's current
        // contents.
        List<Transformation> transformationList = Arrays.asList(transformations);
        return getTransformationTypeFromList(transformationList, clazz);
    }
}
