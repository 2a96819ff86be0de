package com.meltavel.loaddoc.mlkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;

import com.google.mlkit.vision.common.internal.ImageConvertUtils;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for ML Kit's turning of a JPEG capture upright (the Bitmap InputImage.fromMediaImage gives the
 * recognizer): Robolectric's legacy graphics keeps no pixels in a Bitmap turned by a Matrix, so this decodes the
 * JPEG plane and sets the pixels of the upright Bitmap itself, turned clockwise by the rotation.
 */
@Implements(value = ImageConvertUtils.class, isInAndroidSdk = false)
public class ShadowImageConvertUtils {
    @Implementation
    protected Bitmap convertJpegToUpRightBitmap(Image image, int rotationDegrees) {
        ByteBuffer plane = image.getPlanes()[0].getBuffer();
        plane.rewind();
        byte[] jpeg = new byte[plane.remaining()];
        plane.get(jpeg);
        Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        int[] pixels = new int[width * height];
        decoded.getPixels(pixels, 0, width, 0, 0, width, height);
        int uprightWidth = rotationDegrees % 180 == 0 ? width : height;
        int uprightHeight = rotationDegrees % 180 == 0 ? height : width;
        int[] upright = new int[pixels.length];
        for (int y = 0; y < uprightHeight; y++) {
            for (int x = 0; x < uprightWidth; x++) {
                upright[y * uprightWidth + x] = pixels[ShadowTextRecognition.source(x, y, width, height, rotationDegrees)];
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(uprightWidth, uprightHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(upright, 0, uprightWidth, 0, 0, uprightWidth, uprightHeight);
        return bitmap;
    }
}
