/*
 * Static helpers for main-thread checks and dispatch, reading a raw resource into memory with its
 * density, copying streams, and taking the package name from a "package:" URI.
 */
package com.talnemex;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    public static final String PACKAGE_SCHEME = "package";
    public static final String PACKAGE_PREFIX = PACKAGE_SCHEME + ":";

    /**
     * 判断当前线程是否是UI线程
     *
     * @return true：UI线程；否则，false
     */
    public static boolean isUIThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 判断当前线程是否是UI线程，是则在当前线程运行，否则到UI线程运行
     */
    public static void runNowOrPostInUiThread(Handler handler, Runnable runnable) {
        // On the main thread the runnable runs before this returns; elsewhere it is queued on the
        // handler's looper, and that looper decides which thread runs it.
        if (isUIThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static Pair<byte[], Integer> getResourceImageData(Resources resources, int resId) throws IOException {
        TypedValue value = new TypedValue();
        // value.density is filled by openRawResource; try-with-resources closes the stream even if
        // copying throws.
        try (InputStream inputStream = resources.openRawResource(resId, value)) {
            return new Pair<>(toByteArray(inputStream), value.density);
        }
    }

    private static final int DEFAULT_COPY_BUFFER_SIZE = 1024 * 4;

    /**
     * The input is read to its end but left open for the caller.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            copyStream(input, output, DEFAULT_COPY_BUFFER_SIZE);
            return output.toByteArray();
        }
    }

    /**
     * Returns the number of bytes copied; bufferSize must be positive, and neither stream is
     * closed here.
     */
    public static long copyStream(InputStream input, OutputStream output, int bufferSize) throws IOException {
        long result = 0;
        byte[] buffer = new byte[bufferSize];
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            result += n;
        }
        return result;
    }

    /**
     * 解析包名
     *
     * @param packageUri 格式“package:PackageName”，如："package:com.android.music"
     */
    public static String parsePackageName(Uri packageUri) {
        if (packageUri == null) {
            return null;
        }

        String packageUriStr = packageUri.toString();
        boolean isPackageUri = packageUriStr.startsWith(PACKAGE_PREFIX);
        if (!isPackageUri) {
            return null;
        }
        // For "package:com.android.music" the 8-character prefix is cut, leaving
        // "com.android.music"; a bare "package:" gives an empty string.
        return packageUriStr.substring(PACKAGE_PREFIX.length());
    }
}
