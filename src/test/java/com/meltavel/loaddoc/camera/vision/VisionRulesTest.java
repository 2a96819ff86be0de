package com.meltavel.loaddoc.camera.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.common.images.Size;
import com.google.common.collect.ImmutableList;
import com.google.mlkit.vision.text.Text;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.meltavel.loaddoc.camera.MadeFrame;
import com.meltavel.loaddoc.camera.vision.barcodescanner.BarcodeScannerProcessor;
import com.meltavel.loaddoc.camera.vision.textdetector.TextRecognitionProcessor;
import com.meltavel.loaddoc.schema.VisionBlurrinessSettings;
import com.meltavel.loaddoc.schema.VisionProcessorBarCodeResult;
import com.meltavel.loaddoc.schema.VisionProcessorResult;
import com.meltavel.loaddoc.schema.VisionProcessorTrailerNumberResult;
import com.meltavel.loaddoc.schema.VisionTrailerNumberSettings;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the camera's vision rests on: barcodes read by ZXing from a made frame, and the text rules. */
@RunWith(RobolectricTestRunner.class)
public class VisionRulesTest {

    /** A 640 x 480 grey frame with the barcode drawn at (x, y), optionally turned a quarter. */
    private static MadeFrame barcodeFrame(BarcodeFormat format, String value, int w, int h, boolean turned)
            throws Exception {
        BitMatrix code = new MultiFormatWriter().encode(value, format, w, h);
        BufferedImage frame = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = frame.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 480);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame.setRGB(turned ? 300 + y : 100 + x, turned ? 20 + x : 100 + y, 0);
                }
            }
        }
        return new MadeFrame(frame, 0);
    }

    /** Runs the scanner on a frame off the main thread, as CameraX's analysis executor does. */
    private static List<VisionProcessorResult> scan(MadeFrame frame) throws Exception {
        BarcodeScannerProcessor scanner = new BarcodeScannerProcessor(null, ImmutableList.of());
        return Executors.newSingleThreadExecutor().submit(() -> scanner.processImageProxyNow(frame)).get();
    }

    @Test
    public void barcodesOfMadeFrames() throws Exception {
        // upright QR code: the value, its format and the box of its finder patterns
        List<VisionProcessorResult> found = scan(barcodeFrame(BarcodeFormat.QR_CODE, "TRL-4711", 200, 200, false));
        VisionProcessorBarCodeResult qr = (VisionProcessorBarCodeResult) found.get(0);
        assertEquals("TRL-4711 QR_CODE", qr.getValue() + " " + qr.getBarcodeType());
        assertTrue(qr.getBoundingBox().toString(), qr.getBoundingBox().getTopLeft().getX() > 100
                && qr.getBoundingBox().getBottomRight().getY() < 300 && qr.getBoundingBox().getWidth() > 50);
        // a code with more than three result points is boxed by all of them
        VisionProcessorBarCodeResult pdf = (VisionProcessorBarCodeResult) scan(barcodeFrame(BarcodeFormat.PDF_417, "TRL-4711", 200, 200, false)).get(0);
        assertTrue(pdf.getBoundingBox().toString(), pdf.getBoundingBox().getWidth() > 50);
        // a linear code standing on its side is read from the frame turned a quarter
        found = scan(barcodeFrame(BarcodeFormat.CODE_128, "53017", 440, 80, true));
        assertEquals("53017 CODE_128", ((VisionProcessorBarCodeResult) found.get(0)).getValue() + " "
                + ((VisionProcessorBarCodeResult) found.get(0)).getBarcodeType());
        // no code: nothing reported
        assertEquals(0, scan(MadeFrame.page()).size());
    }

    private static Text.Element element(String text, int left, int top, int right, int bottom) {
        Rect box = new Rect(left, top, right, bottom);
        List<Point> corners = Arrays.asList(new Point(left, top), new Point(right, top), new Point(right, bottom),
                new Point(left, bottom));
        return new Text.Element(text, box, corners, "en", null, 1f, 0f, new ArrayList<>());
    }

    private static Text text(Text.Element... elements) {
        List<Text.Line> lines = new ArrayList<>();
        StringBuilder all = new StringBuilder();
        for (Text.Element element : elements) {
            lines.add(new Text.Line(element.getText(), element.getBoundingBox(), Arrays.asList(element.getCornerPoints()),
                    "en", null, ImmutableList.of(element), 1f, 0f));
            all.append(all.length() == 0 ? "" : " ").append(element.getText());
        }
        return new Text(all.toString(), ImmutableList.of(new Text.TextBlock(all.toString(), null, new ArrayList<>(), "en",
                null, lines)));
    }

    @Test
    public void wordCountAndTrailerNumberRules() {
        // blurriness: words split on any non-word characters, only those longer than the minimum count
        assertEquals(3, (int) TextRecognitionProcessor.detectBluriness(text(element("ABC-1234/xy:trailer", 0, 0, 9, 9)),
                new VisionBlurrinessSettings(50, 2)).getWordsCount());

        VisionProcessorBase.ImageInfo frame = VisionProcessorBase.ImageInfo.builder().size(new Size(1000, 600))
                .rotationDegrees(90).build();
        // the element nearest the centre wins; an ignored value is passed over
        Text horizontal = text(element("ACME", 100, 50, 300, 100), element("4711", 450, 270, 550, 330),
                element("53017", 460, 380, 560, 420));
        VisionProcessorTrailerNumberResult number = TextRecognitionProcessor.detectTrailerNumber(horizontal, frame,
                new VisionTrailerNumberSettings(null));
        assertEquals("4711", number.getValue());
        assertEquals(450.0, number.getBoundingBox().getTopLeft().getX(), 0);
        assertEquals("90 perspective", number.getBoundingBox().getRotation() + " " + number.getBoundingBox().getType());
        assertEquals("53017", TextRecognitionProcessor.detectTrailerNumber(horizontal, frame,
                new VisionTrailerNumberSettings(ImmutableList.of("4711"))).getValue());
        // single characters in the middle column are read top to bottom as one vertical number
        Text vertical = text(element("2", 490, 300, 510, 340), element("7", 490, 200, 510, 240),
                element("5", 490, 250, 510, 290));
        number = TextRecognitionProcessor.detectTrailerNumber(vertical, frame, null);
        assertEquals("752", number.getValue());
        assertEquals(200.0, number.getBoundingBox().getTopLeft().getY(), 0);
        assertEquals(340.0, number.getBoundingBox().getBottomLeft().getY(), 0);
    }
}
