/*
 * Runs ImagePostProcessing on a test JPEG for one Image whose xAttrs carry the original
 * transformations and a fixed 0.5 resize. The upload settings are first written into the
 * preferences that a new Configurator is built from. The uploadImage mode decides whether the crop
 * steps are replayed: "cropped" replays them, "original" applies only the resize. Sizes are read
 * back with ImageIO.
 */
package com.meltavel.loaddoc.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.schema.Image;
import com.meltavel.loaddoc.utils.Serializers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload file of an image: its crop steps and resize replayed by the native library, then normalised. */
@RunWith(RobolectricTestRunner.class)
public class ImagePostProcessingTest {
    /**
     * The corners span 40..360 by 20..260, which is a 320 × 240 crop.
     */
    private static final String CROP = "{\"type\":\"perspective\",\"topLeft\":{\"x\":40,\"y\":20},\"topRight\":{\"x\":360,\"y\":20},"
            + "\"bottomRight\":{\"x\":360,\"y\":260},\"bottomLeft\":{\"x\":40,\"y\":260}}";

    @Rule public final TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Post-processes src as the upload settings say, for an image whose transformations were these. */
    private BufferedImage upload(File src, String uploadImage, String transformations) throws IOException {
        // The transformations string closes the origTransformations array and then adds
        // resizeTransformation as a sibling key in xAttrs. Compression is off, so the output keeps
        // its pixels for measuring.
        return ImageIO.read(process(src, "{\"uploadImage\":\"" + uploadImage + "\",\"compressionConfig\":{\"mode\":\"none\"}}",
                "[" + transformations + "],\"resizeTransformation\":{\"type\":\"resize\",\"scaleFactor\":0.5}"));
    }

    private File process(File src, String imagePostProcessConfig, String transformations) throws IOException {
        // commit writes synchronously, so the settings are stored before the Configurator is
        // constructed below.
        app.getSharedPreferences("vector_preferences", Context.MODE_PRIVATE).edit().putString("mobileSettings",
                "{\"mobileSettings\":{\"imagePostProcessConfig\":" + imagePostProcessConfig + "}}").commit();
        Image image = Serializers.imageFromJson(Serializers.jsonStrToGson("{\"xAttrs\":{\"origTransformations\":"
                + transformations + "}}"));
        ImagePostProcessing processing = new ImagePostProcessing(app, new Configurator(app), Serializers.defaultGson);
        File dest = new File(tmp.getRoot(), "upload" + System.nanoTime());
        // postImageProcessingForFile reports success with true, and every case here expects it.
        assertTrue(processing.postImageProcessingForFile(src, dest, image));
        return dest;
    }

    @Test
    public void cropStepsAndResizeAreReplayed() throws IOException {
        File src = tmp.newFile("src.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", src);

        // cropped upload: the crop, then the resize; with a threshold the result is black and white
        BufferedImage cropped = upload(src, "cropped", CROP + ",{\"type\":\"threshold\",\"size\":15,\"offset\":10}");
        // 320 × 240 crop, halved, gives 160 × 120. The threshold step leaves a grey image.
        assertEquals("160x120", cropped.getWidth() + "x" + cropped.getHeight());
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, cropped.getType());

        // original upload: only the resize
        BufferedImage original = upload(src, "original", CROP);
        // In original mode the crop is not applied: 400 × 300 halved is 200 × 150.
        assertEquals("200x150", original.getWidth() + "x" + original.getHeight());
    }

    @Test
    public void withoutACompressionConfigTheUploadIsStillCompressed() throws IOException {
        File src = tmp.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", src);
        // The config has no compressionConfig at all and there are no transformations, so only the
        // default compression can change the file.
        byte[] upload = Files.readAllBytes(process(src, "{\"uploadImage\":\"original\"}", "[]").toPath());
        // re-encoded as WebP (PNG by Robolectric's bitmaps), not the source JPEG passed on
        assertFalse(upload[0] == (byte) 0xFF && upload[1] == (byte) 0xD8);
    }
}
