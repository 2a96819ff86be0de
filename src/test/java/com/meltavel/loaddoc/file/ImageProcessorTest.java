/*
 * Calls the imageprocess library through ImageProcessor and WebpEncoder on images built in memory
 * and written to a temporary folder. Results are read back with ImageIO and checked by size, pixel
 * colour, raster type or the JSON that detection and saving return. The two halves picture, red
 * left and blue right, makes rotation and crops visible from single pixels. MadeFrame's page
 * picture drives both camera-frame detection and capture saving.
 */
package com.meltavel.loaddoc.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.meltavel.loaddoc.camera.MadeFrame;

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

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native library imageprocess through ImageProcessor and WebpEncoder, on images the test makes. */
@RunWith(RobolectricTestRunner.class)
public class ImageProcessorTest {
    /**
     * These are 24-bit RGB values, so getRGB results are masked with 0xFFFFFF to drop the alpha
     * byte.
     */
    private static final int RED = 0xFF0000;
    private static final int BLUE = 0x0000FF;

    @Rule public final TemporaryFolder tmp = new TemporaryFolder();
    private final ImageProcessor processor = new ImageProcessor();

    private File write(String name, BufferedImage image) throws IOException {
        File file = tmp.newFile(name);
        // The format is taken from the file name's extension, for example png for src.png.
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

    private BufferedImage apply(File src, String transformations, boolean isColor) throws IOException {
        // nanoTime keeps each output name distinct within a test.
        File dest = new File(tmp.getRoot(), "out" + System.nanoTime() + ".png");
        // With the final flag true, the EXIF orientation is not applied;
        // exifUprightAndNormalizedJpeg shows the two cases. isColor false gives grey output.
        processor.applyTransformations(src.getPath(), null, dest.getPath(), transformations, isColor, true);
        return ImageIO.read(dest);
    }

    private static String perspective(String frame, int... xy) {
        // frame is spliced into the step object after the corners, so it can add width, height and
        // rotation keys.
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
        // The frame is 200 × 150, half of 400 × 300, so its corners 25..175 by 20..120 double to
        // the same 300 × 200 region.
        assertSize(300, 200, apply(src, perspective(",\"width\":200,\"height\":150", 25, 20, 175, 20, 175, 120, 25, 120), true));
        // The frame is turned a quarter, 150 × 200 with rotation 90. Its corners still map back to
        // the same region, with red left and blue right.
        BufferedImage fromFrame = apply(src,
                perspective(",\"width\":150,\"height\":200,\"rotation\":90", 20, 25, 120, 25, 120, 175, 20, 175), true);
        assertSize(300, 200, fromFrame);
        assertEquals(RED, fromFrame.getRGB(50, 100) & 0xFFFFFF);
        assertEquals(BLUE, fromFrame.getRGB(250, 100) & 0xFFFFFF);

        // threshold gives black and white only, black along the edge between the halves
        BufferedImage threshold = apply(src, "[{\"type\":\"threshold\",\"size\":15,\"offset\":2}]", true);
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, threshold.getType());
        // A grey raster has one sample per pixel, giving 400 × 300 values.
        int[] values = threshold.getRaster().getPixels(0, 0, 400, 300, (int[]) null);
        assertTrue(Arrays.stream(values).allMatch(v -> v == 0 || v == 255));
        assertTrue(Arrays.stream(values).anyMatch(v -> v == 0));

        // resize, null entries (cleared crop steps) skipped, and grey output when not in colour
        BufferedImage grey = apply(src, "[null,{\"type\":\"resize\",\"scaleFactor\":0.5}]", false);
        assertSize(200, 150, grey);
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, grey.getType());
    }

    /** A jpeg of the image whose exif orientation 6 says: turn it clockwise to show it. */
    private File jpegTurnedByExif(BufferedImage image) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] data = jpeg.toByteArray();
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        File file = tmp.newFile("exif.jpg");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The EXIF segment goes in after the first two bytes of the encoded JPEG, before the rest
        // of its data.
        out.write(data, 0, 2);
        out.write(exif);
        out.write(data, 2, data.length - 2);
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    @Test
    public void exifUprightAndNormalizedJpeg() throws IOException {
        File src = jpegTurnedByExif(halves());
        // With the final flag true, the EXIF orientation is ignored and the size stays 400 × 300.
        assertSize(400, 300, apply(src, "[]", true));
        File dest = new File(tmp.getRoot(), "upright.jpg");
        // With the final flag false, the orientation turns the image upright to 300 × 400.
        processor.applyTransformations(src.getPath(), null, dest.getPath(), "[]", true, false);
        assertSize(300, 400, ImageIO.read(dest));

        File normalized = new File(tmp.getRoot(), "normalized.jpg");
        // normalizeJpeg writes an upright copy and returns true. For a missing source it returns
        // false instead of throwing.
        assertTrue(ImageProcessor.normalizeJpeg(src.getPath(), normalized.getPath()));
        assertSize(300, 400, ImageIO.read(normalized));
        assertFalse(ImageProcessor.normalizeJpeg(new File(tmp.getRoot(), "missing.jpg").getPath(), normalized.getPath()));
    }

    private static void assertCorner(JSONObject box, String corner, int x, int y) throws JSONException {
        JSONObject p = box.getJSONObject(corner);
        // Detection may miss each coordinate by up to 6 pixels.
        assertTrue(corner + " " + p, Math.abs(p.getInt("x") - x) <= 6 && Math.abs(p.getInt("y") - y) <= 6);
    }

    @Test
    public void pageDetection() throws Exception {
        // a camera frame: NV21, whose luma plane is the grey picture
        byte[] luma = ((DataBufferByte) MadeFrame.pagePicture().getRaster().getDataBuffer()).getData();
        // NV21 stores the luma plane (width × height) followed by interleaved chroma of half that
        // size. copyOf pads the chroma with zeros, so only luma carries the picture.
        byte[] nv21 = Arrays.copyOf(luma, luma.length * 3 / 2);
        JSONObject box = new JSONObject(processor.detectBoundedBox(nv21, 640, 480));
        assertEquals(1, box.getInt("status"));
        assertEquals(640, box.getInt("width"));
        assertCorner(box, "topLeft", MadeFrame.PAGE[0], MadeFrame.PAGE[1]);
        assertCorner(box, "topRight", MadeFrame.PAGE[2], MadeFrame.PAGE[3]);
        assertCorner(box, "bottomRight", MadeFrame.PAGE[4], MadeFrame.PAGE[5]);
        assertCorner(box, "bottomLeft", MadeFrame.PAGE[6], MadeFrame.PAGE[7]);
        // A blank frame of all-zero bytes yields status 0, meaning no page was found.
        assertEquals(0, new JSONObject(processor.detectBoundedBox(new byte[640 * 480], 640, 480)).getInt("status"));

        // a capture: the jpeg is turned upright, written, and cropped to the page it shows
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(MadeFrame.pagePicture(), "jpg", jpeg);
        File original = new File(tmp.getRoot(), "original.jpg");
        File crop = new File(tmp.getRoot(), "crop.jpg");
        // With 90 here, the saved original of the 640 × 480 picture comes out 480 × 640. The page
        // crop is written to the second path, at about 300 × 401.
        JSONObject saved = new JSONObject(processor.saveImage(jpeg.toByteArray(), 90, original.getPath(), crop.getPath(), "[]", true, true));
        assertEquals(480, saved.getInt("originalWidth"));
        assertEquals(original.getPath(), saved.getString("imagePath"));
        assertEquals(crop.getPath(), saved.getString("cropImagePath"));
        assertEquals(1, saved.getJSONObject("boundingBox").getInt("status"));
        assertTrue(saved.getDouble("laplaceVariance") > 0);
        assertSize(480, 640, ImageIO.read(original));
        BufferedImage cropped = ImageIO.read(crop);
        assertTrue(cropped.getWidth() + "x" + cropped.getHeight(), Math.abs(cropped.getWidth() - 300) < 10 && Math.abs(cropped.getHeight() - 401) < 10);

        // processImage from a file, no crop folder: no crop image; a given perspective skips detection
        File dest = new File(tmp.getRoot(), "final.jpg");
        // An empty crop path gives an empty cropImagePath. Detection still runs, so its status is
        // 1.
        JSONObject processed = new JSONObject(processor.processImage(original.getPath(), dest.getPath(), "[]", "", true, false));
        assertEquals("", processed.getString("cropImagePath"));
        assertEquals(1, processed.getJSONObject("boundingBox").getInt("status"));
        assertSize(480, 640, ImageIO.read(dest));
        String given = perspective("", 0, 0, 10, 0, 10, 10, 0, 10);
        // A perspective in the transformations is used as given, and the bounding box reports
        // status 0.
        assertEquals(0, new JSONObject(processor.processImage(original.getPath(), dest.getPath(), given, "", true, false))
                .getJSONObject("boundingBox").getInt("status"));
    }

    @Test
    public void webpToTargetSize() throws IOException {
        BufferedImage noise = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        // noise over four bands of brightness
        for (int y = 0; y < 480; y++) for (int x = 0; x < 640; x++) noise.setRGB(x, y, random.nextInt() & 0x7F7F7F | 0x404040 * (x / 160));
        File src = write("noise.png", noise);
        File webp = new File(tmp.getRoot(), "out.webp");
        for (int target : new int[] {20000, 60000}) {
            assertTrue(WebpEncoder.encode(src.getPath(), webp.getPath(), target, 6, 75, 4));
            // Each target must be met within 20% under to 10% over, for example between 16000 and
            // 22000 bytes for 20000.
            assertTrue(target + " -> " + webp.length(), webp.length() > target * 0.8 && webp.length() < target * 1.1);
        }
        // A missing source makes encode return false.
        assertFalse(WebpEncoder.encode(new File(tmp.getRoot(), "missing.png").getPath(), webp.getPath(), 20000, 6, 75, 4));
    }

    @Test
    public void missingFileAndUnknownTransformation() throws IOException {
        String missing = new File(tmp.getRoot(), "missing.jpg").getPath();
        String dest = new File(tmp.getRoot(), "dest.jpg").getPath();
        // A missing source throws a RuntimeException, and so does an unknown step type such as
        // crop, which throws IllegalArgumentException.
        assertThrows(RuntimeException.class, () -> processor.applyTransformations(missing, null, dest, "[]", true, true));
        assertThrows(RuntimeException.class, () -> processor.processImage(missing, dest, "[]", "", true, false));
        String src = write("src.png", halves()).getPath();
        assertThrows(IllegalArgumentException.class,
                () -> processor.applyTransformations(src, null, dest, "[{\"type\":\"crop\"}]", true, true));
    }
}
