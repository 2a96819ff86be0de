/*
 * Gets FileManagerModule from the app's own React package and drives it as JavaScript would. It
 * picks a photo through an activity result, crops it, makes previews, deletes the images and asks
 * for free space. Every promise writes what it settles with into results in call order, so each
 * check reads the latest entry. The activity has to be resumed on the context before
 * openPhotoLibrary runs, because that is where the pick intent is captured.
 */
package com.meltavel.loaddoc.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.android.server.storage.StorageManagerServiceStandIn;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** FileManagerModule, as the app's package makes it, called as JavaScript calls it. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerModuleTest {
    @Rule public final TemporaryFolder tmp = new TemporaryFolder();
    private final List<Object> results = new ArrayList<>();

    /** A promise settles once: each call gets its own, and what it settles with goes to results. */
    private PromiseImpl promise() {
        // Both the resolve and the reject callbacks store args[0]. A rejection therefore shows up
        // as a non-map entry, and the casts in lastImage or read fail on it.
        return new PromiseImpl(args -> results.add(args[0]), args -> results.add(args[0]));
    }

    private ReadableMap lastImage() {
        return (ReadableMap) results.get(results.size() - 1);
    }

    private static BufferedImage read(String uri) throws IOException {
        return ImageIO.read(new File(Uri.parse(uri).getPath()));
    }

    private static String size(BufferedImage image) {
        return image.getWidth() + "x" + image.getHeight();
    }

    /** A perspective crop; its corners are pixels of the original. */
    private static JavaOnlyArray crop(int left, int top, int right, int bottom) {
        return JavaOnlyArray.of(JavaOnlyMap.of("type", "perspective",
                "topLeft", JavaOnlyMap.of("x", left, "y", top), "topRight", JavaOnlyMap.of("x", right, "y", top),
                "bottomRight", JavaOnlyMap.of("x", right, "y", bottom), "bottomLeft", JavaOnlyMap.of("x", left, "y", bottom)));
    }

    @Test
    public void photoFromTheLibraryThenCropPreviewAndDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // The app's package is read from its appReactPackage field. If several FileManagerModule
        // instances were created, the last one found is used.
        ReactPackage appPackage = ReflectionHelpers.getField(app, "appReactPackage");
        FileManagerModule module = null;
        for (NativeModule candidate : appPackage.createNativeModules(context)) {
            if (candidate instanceof FileManagerModule) {
                module = (FileManagerModule) candidate;
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the host gives the context a current activity, which the picker is started
        // from.
        context.onHostResume(activity);

        // the user picks a 2400 x 1800 photo from the library
        module.openPhotoLibrary(JavaOnlyArray.of(), promise());
        // Robolectric's shadow records the intent the module started for a result. The test then
        // answers that intent itself.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
        BufferedImage photo = new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(Color.RED);
        // Only the left half is red, so the photo is not uniform.
        g.fillRect(0, 0, 1200, 1800);
        File picked = tmp.newFile("picked.jpg");
        ImageIO.write(photo, "jpg", picked);
        // Delivers the picked file's URI as a successful result. The module answers the
        // openPhotoLibrary promise with the new image's map.
        module.onActivityResult(activity, 1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        String id = lastImage().getString("uniqueId");
        assertEquals("2400x1800", lastImage().getInt("width") + "x" + lastImage().getInt("height"));

        // Corners 100..2300 by 100..1700 give a 2200 × 1600 upload source.
        module.applyTransformations(id, crop(100, 100, 2300, 1700), promise());
        assertEquals("2200x1600", size(read(lastImage().getArray("source").getMap(0).getString("uri"))));
        // the upload name follows the post-processing settings: compressed to webp by default
        module.applyAndUpdateTransformations(id, crop(0, 0, 1200, 900), true, promise());
        assertEquals("image.webp", lastImage().getString("name"));
        assertEquals("1200x900", size(read(lastImage().getArray("source").getMap(0).getString("uri"))));

        // previews come from a copy downsampled to 1024 x 768, in grey
        module.generatePreview(id, crop(100, 100, 2300, 1700), promise());
        BufferedImage preview = read((String) results.get(results.size() - 1));
        assertEquals("939x683", size(preview));
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, preview.getType());
        // A 1200 × 1200 crop times 0.4267 gives 512 × 512.
        module.generatePreview(id, crop(0, 0, 1200, 1200), promise());
        assertEquals("512x512", size(read((String) results.get(results.size() - 1))));

        FileManager fileManager = ReflectionHelpers.getField(module, "fileManager");
        module.deleteImages(promise());
        // After deleteImages, the module's file manager lists no files.
        assertEquals(0, fileManager.getFilesList().length);

        // free space of the volume holding the app's files, as the platform's storage service tells it
        StorageManagerServiceStandIn.register(app);
        module.getFreeSpace(promise());
        // Free space is answered as a Double, and the test checks only that it is positive.
        assertTrue((Double) results.get(results.size() - 1) > 0);
    }
}
