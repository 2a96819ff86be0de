/*
 * Drives one signature pad from React's creation through simulated touch strokes and then
 * SignatureModule's capture and reset, checking the emitted JS event, the captured image file and
 * the errors once no pad is left. Every promise made by promise() appends its outcome to results,
 * so indexes 0 to 4 follow the five module calls in the order they are made. The second half
 * creates a newer pad before dropping the first, to check which pad the module still captures. It
 * then drops that one too, to check that both calls reject.
 */
package com.meltavel.loaddoc.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.meltavel.loaddoc.camera.ReactViews;
import com.meltavel.loaddoc.rnruntime.StandInCatalystInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RCTSignature pad as React creates it, a signature drawn on it, SignatureModule's capture and reset. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    /**
     * Shared outcome log: one entry per settled promise, in settle order; a resolve with no
     * arguments is logged as null.
     */
    private final List<Object> results = new ArrayList<>();

    private PromiseImpl promise() {
        // The rejection branch logs args[0], the error map whose "code" the last assertions read.
        return new PromiseImpl(args -> results.add(args.length == 0 ? null : args[0]), args -> results.add(args[0]));
    }

    private static void touch(SignaturePad pad, int action, float x, float y) {
        // Zero down time, event time and meta state; the event goes straight to onTouchEvent
        // without dispatch through the parent.
        pad.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void signCaptureResetAndDrop() {
        ReactViews react = new ReactViews(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        react.context.onHostResume(activity);
        SignatureModule module = react.module("SignatureModule");

        SignaturePad pad = react.create(21, "RCTSignature");
        new FrameLayout(activity).addView(pad);
        // The 300 x 120 layout is what the captured image must report as its size.
        pad.layout(0, 0, 300, 120);
        touch(pad, MotionEvent.ACTION_DOWN, 20, 60);
        // The ACTION_DOWN alone must already have emitted onStartSigning with an empty map.
        assertTrue(StandInCatalystInstance.jsCalls.contains("RCTDeviceEventEmitter.emit[onStartSigning, {}]"));
        touch(pad, MotionEvent.ACTION_MOVE, 120, 30);
        touch(pad, MotionEvent.ACTION_MOVE, 260, 90);
        touch(pad, MotionEvent.ACTION_UP, 260, 90);
        assertFalse(pad.isEmpty());

        module.capture(JavaOnlyArray.of(), promise());
        Map<String, Object> image = ((ReadableMap) results.get(0)).toHashMap();
        // The map's numbers may print as "300.0", so ".0" is stripped before comparing, e.g.
        // "image 300x120".
        assertEquals("image 300x120", image.get("type") + " " + image.get("width").toString().replace(".0", "")
                + "x" + image.get("height").toString().replace(".0", ""));
        assertTrue(new File(Uri.parse((String) image.get("uri")).getPath()).isFile());

        module.reset(promise());
        // The batch runs before the count and the emptiness check, so the reset is checked only
        // after it.
        react.batch();
        assertEquals(2, results.size());
        assertTrue(pad.isEmpty());

        // a pad React mounts before it drops the old one stays the pad captured
        SignaturePad next = react.create(22, "RCTSignature");
        next.layout(0, 0, 300, 120);
        // Dropping pad 21 while 22 is mounted must leave 22 as the pad that capture uses.
        react.run(views -> ((SignatureViewManager) views.resolveViewManager(21)).onDropViewInstance(pad));
        module.capture(JavaOnlyArray.of(), promise());
        // The failure message prints the whole result, so a rejection shows its code.
        assertTrue(String.valueOf(results.get(2)), ((ReadableMap) results.get(2)).hasKey("uri"));

        // once React drops the view there is no pad to capture or reset
        react.run(views -> ((SignatureViewManager) views.resolveViewManager(22)).onDropViewInstance(next));
        module.capture(JavaOnlyArray.of(), promise());
        assertEquals("EUNSPECIFIED", ((ReadableMap) results.get(3)).getString("code"));
        module.reset(promise());
        react.batch();
        // The reset rejects too, and is read only after the batch runs.
        assertEquals("EUNSPECIFIED", ((ReadableMap) results.get(4)).getString("code"));
    }
}
