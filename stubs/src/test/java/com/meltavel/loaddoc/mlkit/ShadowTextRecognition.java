/*
 * Unlike ML Kit, recognition here ignores the options, so no script is chosen, and runs an
 * external tesseract process for each image. Every element, line and block is tagged "en",
 * elements get no symbols, and confidences are Tesseract's percentages divided by 100.
 */
package com.meltavel.loaddoc.mlkit;

import android.graphics.Point;
import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for ML Kit's on-device text recognition (com.google.mlkit:text-recognition), whose model is native
 * code for Android: the recognizer of TextRecognition.getClient hands the pixels of each InputImage, turned
 * upright, to Debian's Tesseract (the tesseract command, TSV output) and builds ML Kit's Text from the words it
 * read: blocks, lines and elements with their boxes and corner points.
 */
@Implements(value = TextRecognition.class, isInAndroidSdk = false)
public class ShadowTextRecognition {
    /**
     * Only process(InputImage) and close are answered, and each client gets one worker thread.
     * Every other call, including the other recognizer methods ML Kit's client supports and even
     * toString, equals and hashCode on the proxy, throws UnsupportedOperationException.
     */
    @Implementation
    protected static TextRecognizer getClient(TextRecognizerOptionsInterface options) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        return (TextRecognizer) Proxy.newProxyInstance(TextRecognizer.class.getClassLoader(),
                new Class<?>[] {TextRecognizer.class}, (proxy, method, args) -> {
                    if (method.getName().equals("process") && args[0] instanceof InputImage) {
                        return Tasks.call(executor, () -> recognize((InputImage) args[0]));
                    } else if (method.getName().equals("close")) {
                        executor.shutdown();
                        return null;
                    }
                    throw new UnsupportedOperationException(method.toString());
                });
    }

    /** Grey levels of the image as ML Kit reads it: a preview frame's luma plane, a capture's upright Bitmap. */
    private static Text recognize(InputImage image) throws IOException, InterruptedException {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] grey = new byte[width * height];
        if (image.getFormat() == InputImage.IMAGE_FORMAT_YUV_420_888) {
            Image.Plane luma = image.getMediaImage().getPlanes()[0];
            for (int i = 0; i < grey.length; i++) {
                grey[i] = luma.getBuffer().get(i / width * luma.getRowStride() + i % width * luma.getPixelStride());
            }
        } else {
            int[] argb = new int[width * height];
            image.getBitmapInternal().getPixels(argb, 0, width, 0, 0, width, height);
            for (int i = 0; i < grey.length; i++) {
                grey[i] = (byte) ((299 * (argb[i] >> 16 & 255) + 587 * (argb[i] >> 8 & 255) + 114 * (argb[i] & 255)) / 1000);
            }
        }
        // ML Kit reads the image turned clockwise by its rotation, and gives boxes in that upright image
        int rotation = image.getRotationDegrees();
        int uprightWidth = rotation % 180 == 0 ? width : height;
        int uprightHeight = rotation % 180 == 0 ? height : width;
        byte[] upright = new byte[grey.length];
        for (int y = 0; y < uprightHeight; y++) {
            for (int x = 0; x < uprightWidth; x++) {
                upright[y * uprightWidth + x] = grey[source(x, y, width, height, rotation)];
            }
        }
        File picture = File.createTempFile("text-recognition", ".pgm");
        try {
            try (OutputStream out = Files.newOutputStream(picture.toPath())) {
                out.write(("P5 " + uprightWidth + " " + uprightHeight + " 255\n").getBytes(StandardCharsets.US_ASCII));
                out.write(upright);
            }
            // Needs the tesseract command on the path, which ML Kit does not. A failure to start
            // or a non-zero exit fails the Task with an IOException.
            ProcessBuilder command = new ProcessBuilder("tesseract", picture.getPath(), "-", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD);
            command.environment().put("OMP_THREAD_LIMIT", "1");
            Process tesseract = command.start();
            List<String> rows;
            try (BufferedReader out = new BufferedReader(
                    new InputStreamReader(tesseract.getInputStream(), StandardCharsets.UTF_8))) {
                rows = out.lines().collect(Collectors.toList());
            }
            if (tesseract.waitFor() != 0) {
                throw new IOException("tesseract exited with " + tesseract.exitValue());
            }
            return text(rows);
        } finally {
            picture.delete();
        }
    }

    /** Where pixel (x, y) of the image turned clockwise by the rotation lies in the width x height image. */
    static int source(int x, int y, int width, int height, int rotation) {
        return rotation == 90 ? (height - 1 - x) * width + y
                : rotation == 180 ? (height - 1 - y) * width + width - 1 - x
                : rotation == 270 ? x * width + width - 1 - y : y * width + x;
    }

    /** Tesseract's TSV rows: level 2 a block, 4 a line, 5 a word, with block, paragraph, line numbers and a box. */
    private static Text text(List<String> rows) {
        Map<String, Rect> boxes = new HashMap<>();
        Map<String, List<Text.Element>> lineElements = new LinkedHashMap<>();
        for (String row : rows.subList(1, rows.size())) {
            String[] column = row.split("\t", -1);
            if (column.length < 12) {
                continue;
            }
            int left = Integer.parseInt(column[6]);
            int top = Integer.parseInt(column[7]);
            Rect box = new Rect(left, top, left + Integer.parseInt(column[8]), top + Integer.parseInt(column[9]));
            String line = column[2] + "." + column[3] + "." + column[4];
            if (column[0].equals("2")) {
                boxes.put(column[2], box);
            } else if (column[0].equals("4")) {
                boxes.put(line, box);
            } else if (column[0].equals("5") && !column[11].isBlank()) {
                lineElements.computeIfAbsent(line, key -> new ArrayList<>()).add(new Text.Element(column[11].trim(),
                        box, corners(box), "en", null, Float.parseFloat(column[10]) / 100, 0f, new ArrayList<>()));
            }
        }
        Map<String, List<Text.Line>> blockLines = new LinkedHashMap<>();
        for (Map.Entry<String, List<Text.Element>> line : lineElements.entrySet()) {
            List<Text.Element> elements = line.getValue();
            String text = elements.stream().map(Text.Element::getText).collect(Collectors.joining(" "));
            // A line's confidence is the mean of its words' confidences, not a value the
            // recognizer gives for the line.
            float confidence = (float) elements.stream().mapToDouble(Text.Element::getConfidence).average().orElse(0);
            Rect box = boxes.get(line.getKey());
            blockLines.computeIfAbsent(line.getKey().substring(0, line.getKey().indexOf('.')), key -> new ArrayList<>())
                    .add(new Text.Line(text, box, corners(box), "en", null, elements, confidence, 0f));
        }
        List<Text.TextBlock> blocks = new ArrayList<>();
        for (Map.Entry<String, List<Text.Line>> block : blockLines.entrySet()) {
            String text = block.getValue().stream().map(Text.Line::getText).collect(Collectors.joining("\n"));
            Rect box = boxes.get(block.getKey());
            blocks.add(new Text.TextBlock(text, box, corners(box), "en", null, block.getValue()));
        }
        return new Text(blocks.stream().map(Text.TextBlock::getText).collect(Collectors.joining("\n")), blocks);
    }

    /** Top-left, top-right, bottom-right, bottom-left, as ML Kit gives them. */
    private static List<Point> corners(Rect box) {
        return Arrays.asList(new Point(box.left, box.top), new Point(box.right, box.top),
                new Point(box.right, box.bottom), new Point(box.left, box.bottom));
    }
}
