package com.meltavel.loaddoc.file;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import com.meltavel.loaddoc.configurator.Configurator;
import com.meltavel.loaddoc.utils.Serializers;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: FileManagerModule as JavaScript calls it, on an image the test makes. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerModuleTest {
    private final List<Object> results = new ArrayList<>();

    /** A promise settles once: each call gets its own, and what it settles with goes to results. */
    private PromiseImpl promise() {
        return new PromiseImpl(args -> results.add(args[0]), args -> results.add(args[0]));
    }

    private static JavaOnlyMap corner(int x, int y) {
        return JavaOnlyMap.of("x", x, "y", y);
    }

    private BufferedImage preview(FileManagerModule module, String id, int left, int top, int right, int bottom)
            throws IOException {
        JavaOnlyArray crop = JavaOnlyArray.of(JavaOnlyMap.of("type", "perspective", "topLeft", corner(left, top),
                "topRight", corner(right, top), "bottomRight", corner(right, bottom), "bottomLeft", corner(left, bottom)));
        module.generatePreview(id, crop, promise());
        return ImageIO.read(new File(Uri.parse((String) results.get(results.size() - 1)).getPath()));
    }

    @Test
    public void previewOfTransformationsThenDeleteImages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FileManager fileManager = new FileManager(app, new Configurator(app), Serializers.defaultGson);
        FileManagerModule module = new FileManagerModule(fileManager, new ReactApplicationContext(app));
        Bitmap bitmap = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        ImageFile image = fileManager.createImageFromBitmap(bitmap, new JSONArray());

        // corners in the original's pixels; previews come from a copy downsampled to 1024 x 768
        BufferedImage preview = preview(module, image.getUniqueId(), 100, 100, 1900, 1300);
        assertEquals("900x600", preview.getWidth() + "x" + preview.getHeight());
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, preview.getType());
        preview = preview(module, image.getUniqueId(), 0, 0, 1000, 1000);
        assertEquals("500x500", preview.getWidth() + "x" + preview.getHeight());

        module.deleteImages(promise());
        assertEquals(0, fileManager.getFilesList().length);
    }
}
