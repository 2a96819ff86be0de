package com.meltavel.loaddoc.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native library imageprocess through ImageProcessor and WebpEncoder, on images the test makes. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {
    private static final int RED = 0xFF0000;
    private static final int BLUE = 0x0000FF;
    // the page drawn on a dark 640 x 480 frame: top left, top right, bottom right, bottom left
    private static final int[] PAGE = {120, 80, 520, 100, 500, 400, 140, 380};

    @Rule public final TemporaryFolder tmp = new TemporaryFolder();
    private final ImageProcessor processor = new ImageProcessor();

    private File write(String name, BufferedImage image) throws IOException {
        File file = tmp.newFile(name);
        ImageIO.write(image, name.substring(name.indexOf('.') + 1), file);
        return file;
    }

    /** 400 x 300, the left half red and the right half blue. */
    private static BufferedImage halves() {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(RED));
        g.fillRect(0, 0, 200, 300);
        g.setColor(new Color(BLUE));
        g.fillRect(200, 0, 200, 300);
        return image;
    }

    /** A white page on a dark frame, as grey pixels. */
    private static BufferedImage page() {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(30, 30, 30));
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.WHITE);
        g.fillPolygon(new int[] {PAGE[0], PAGE[2], PAGE[4], PAGE[6]}, new int[] {PAGE[1], PAGE[3], PAGE[5], PAGE[7]}, 4);
        return image;
    }

    private BufferedImage apply(File src, String transformations, boolean isColor) throws IOException {
        File dest = new File(tmp.getRoot(), "out" + System.nanoTime() + ".png");
        processor.applyTransformations(src.getPath(), null, dest.getPath(), transformations, isColor, true);
        return ImageIO.read(dest);
    }

    private static String perspective(String frame, int... xy) {
        return String.format("[{\"type\":\"perspective\",\"topLeft\":{\"x\":%d,\"y\":%d},\"topRight\":{\"x\":%d,\"y\":%d},"
                + "\"bottomRight\":{\"x\":%d,\"y\":%d},\"bottomLeft\":{\"x\":%d,\"y\":%d}%s}]",
                xy[0], xy[1], xy[2], xy[3], xy[4], xy[5], xy[6], xy[7], frame);
    }

    private static void assertSize(int width, int height, BufferedImage image) {
        assertEquals(width + "x" + height, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void eachTransformationKind() throws IOException {
        File src = write("src.png", halves());

        // rotation is clockwise: the left (red) half ends on top
        BufferedImage rotated = apply(src, "[{\"type\":\"rotation\",\"degrees\":450}]", true);
        assertSize(300, 400, rotated);
        assertEquals(RED, rotated.getRGB(150, 50) & 0xFFFFFF);
        assertEquals(BLUE, rotated.getRGB(150, 350) & 0xFFFFFF);

        // perspective: corners in the image's pixels, or in a frame's (a BoundingBox), also an unrotated one
        assertSize(300, 200, apply(src, perspective("", 50, 40, 350, 40, 350, 240, 50, 240), true));
        assertSize(300, 200, apply(src, perspective(",\"width\":200,\"height\":150", 25, 20, 175, 20, 175, 120, 25, 120), true));
        BufferedImage fromFrame = apply(src,
                perspective(",\"width\":150,\"height\":200,\"rotation\":90", 20, 25, 120, 25, 120, 175, 20, 175), true);
        assertSize(300, 200, fromFrame);
        assertEquals(RED, fromFrame.getRGB(50, 100) & 0xFFFFFF);
        assertEquals(BLUE, fromFrame.getRGB(250, 100) & 0xFFFFFF);

        // threshold gives black and white only, black along the edge between the halves
        BufferedImage threshold = apply(src, "[{\"type\":\"threshold\",\"size\":15,\"offset\":2}]", true);
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, threshold.getType());
        int[] values = threshold.getRaster().getPixels(0, 0, 400, 300, (int[]) null);
        assertTrue(Arrays.stream(values).allMatch(v -> v == 0 || v == 255));
        assertTrue(Arrays.stream(values).anyMatch(v -> v == 0));

        // resize, null entries (cleared crop steps) skipped, and grey output when not in colour
        BufferedImage grey = apply(src, "[null,{\"type\":\"resize\",\"scaleFactor\":0.5}]", false);
        assertSize(200, 150, grey);
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, grey.getType());
    }
}
