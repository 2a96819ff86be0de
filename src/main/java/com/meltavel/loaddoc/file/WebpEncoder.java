package com.meltavel.loaddoc.file;

/**
 * JNI interface to native webp encoding with the unique feature of compressing to a target file size
 * with a given maximun number of passes.
 */
public class WebpEncoder {

    static {
        // The same library as ImageProcessor. A repeated loadLibrary call is a no-op.
        System.loadLibrary("imageprocess");
    }

    /**
     * targetSize is in bytes. Callers treat true as a written webp file.
     */
    public static native boolean encode(String src, String webpFile, int targetSize, int numPasses, int webpQuality, int webpMethod);

}
