package com.meltavel.loaddoc.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meltavel.loaddoc.camera.ReactViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;

/** The Overlay, Cropping and Crosshair views as React creates them, their points props, and what they draw. */
@RunWith(RobolectricTestRunner.class)
public class DrawingViewsTest {
    private static final String QUAD = "200,100 50,25 150,25 150,75 50,75";

    /** Lays the view out at 400 x 200 and draws it; returns what the canvas was asked to draw. */
    private static ShadowCanvas drawn(View view) {
        view.layout(0, 0, 400, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static String path(ShadowCanvas canvas, int i) {
        StringBuilder points = new StringBuilder();
        for (ShadowPath.Point point : shadowOf(canvas.getDrawnPath(i)).getPoints()) {
            points.append(points.length() == 0 ? "" : " ").append((int) point.getX()).append(',').append((int) point.getY());
        }
        return points.toString();
    }

    private static String line(ShadowCanvas canvas, int i) {
        ShadowCanvas.LinePaintHistoryEvent line = canvas.getDrawnLine(i);
        return (int) line.startX + "," + (int) line.startY + " " + (int) line.stopX + "," + (int) line.stopY;
    }

    @Test
    public void pointsPropsDrawn() {
        ReactViews react = new ReactViews(RuntimeEnvironment.getApplication());

        // Overlay: the quad scaled from its view box to the view, filled, then outlined
        OverlayView overlay = react.create(31, "Overlay", "points", QUAD);
        assertEquals(0.25f, overlay.getTopLeftX(), 0);
        ShadowCanvas canvas = drawn(overlay);
        assertEquals("100,50 300,50 300,150 100,150 100,50", path(canvas, 0));
        assertEquals(4, canvas.getLinePaintHistoryCount());
        assertEquals("300,150 100,150", line(canvas, 2));

        // Cropping: the same quad with a handle at each corner (fill, then rim)
        CroppingView cropping = react.create(32, "Cropping", "points", QUAD);
        canvas = drawn(cropping);
        assertEquals("300,50 300,150", line(canvas, 1));
        assertEquals(8, canvas.getCirclePaintHistoryCount());
        assertEquals(300f, canvas.getDrawnCircle(6).centerX, 0);

        // Crosshair: its coordinate space, then each polygon scaled to the view
        CrosshairView crosshair = react.create(33, "Crosshair", "points", "100,50", "topHalf", "0,0 100,0 100,25",
                "bottomHalf", "0,25 100,25 100,50", "leftBox", "0,0 10,0 10,50", "rightBox", "90,0 100,0 100,50",
                "leftBracket", "20,10 20,40", "rightBracket", "80,10 80,40", "topBracket", "40,5 60,5",
                "bottomBracket", "40,45 60,45");
        canvas = drawn(crosshair);
        assertEquals(8, canvas.getPathPaintHistoryCount());
        assertEquals("0,0 0,0 400,0 400,100", path(canvas, 0));
        assertEquals("320,40 320,40 320,160", path(canvas, 5));

        // bad input: Overlay logs it and keeps the corners it had; Cropping throws; Crosshair fails to draw
        react.update(31, "points", "200,100 100,50 oops 1,1 1,1");
        assertEquals(0.5f, overlay.getTopLeftX(), 0);
        assertEquals(0.75f, overlay.getTopRightX(), 0);
        OverlayViewManager overlays = new OverlayViewManager();
        overlays.setPoints(overlay, "");
        overlays.setPoints(overlay, "0,0 1,1 1,1 1,1 1,1");
        assertEquals(Float.POSITIVE_INFINITY, overlay.getBottomLeftX(), 0);
        CroppingViewManager croppings = new CroppingViewManager();
        assertThrows(IndexOutOfBoundsException.class, () -> croppings.setPoints(cropping, "200,100 50,25"));
        assertThrows(NumberFormatException.class, () -> croppings.setPoints(cropping, "200,100 a,b 1,1 1,1 1,1"));
        assertThrows(NumberFormatException.class, () -> drawn(new CrosshairView(react.themed)));
    }
}
