/*
 * Runs ML Kit Latin text recognition on camera frames and derives one result per configured
 * analysis from the recognized text. detectInImage starts the recognizer task. The base class
 * routes success to onSuccess, which calls processVision, and errors to onFailure; both report
 * through the optional callback. processVision walks visionConfigurations in order, sending
 * trailer-number, blurriness and OCR settings to the static detectors. Each step is timed on the
 * shared StopWatch.textVision, which detectInImage resets.
 */
package com.meltavel.loaddoc.camera.vision.textdetector;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.camera.core.ImageProxy;

import com.meltavel.loaddoc.analytics.Log;
import com.meltavel.loaddoc.camera.vision.VisionImageProcessor;
import com.meltavel.loaddoc.camera.vision.VisionProcessorBase;
import com.meltavel.loaddoc.schema.BoundingBox;
import com.meltavel.loaddoc.schema.Point2f;
import com.meltavel.loaddoc.schema.VisionBlurrinessSettings;
import com.meltavel.loaddoc.schema.VisionOCRSettings;
import com.meltavel.loaddoc.schema.VisionProcessorBlurrinessResult;
import com.meltavel.loaddoc.schema.VisionProcessorOCRResult;
import com.meltavel.loaddoc.schema.VisionProcessorResult;
import com.meltavel.loaddoc.schema.VisionProcessorTrailerNumberResult;
import com.meltavel.loaddoc.schema.VisionSettings;
import com.meltavel.loaddoc.schema.VisionTrailerNumberSettings;
import com.meltavel.loaddoc.utils.StopWatch;
import com.meltavel.loaddoc.utils.Utils;
import com.facebook.react.bridge.ReactContext;
import com.google.android.gms.common.images.Size;
import com.google.android.gms.tasks.Task;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.StreamSupport;

public class TextRecognitionProcessor extends VisionProcessorBase<Text> {

    private static final String TAG = "TextRecognitionProcessor";

    /**
     * Created in the constructor and closed in stop, after the base class has stopped.
     */
    private final TextRecognizer textRecognizer;

    public TextRecognitionProcessor(ReactContext context,
                                    List<VisionSettings> visionConfiguration) {
        super(context, visionConfiguration);
        this.textRecognizer =
                TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
    }

    @Override
    public void stop() {
        super.stop();
        this.textRecognizer.close();
    }

    @Override
    protected Task<Text> detectInImage(ImageProxy image) {
        StopWatch.textVision.reset();
        // Passing the frame's rotation lets ML Kit recognize text in its upright orientation.
        InputImage inputImage = InputImage.fromMediaImage(image.getImage(), image.getImageInfo().getRotationDegrees());
        return textRecognizer.process(inputImage);
    }

    @Override
    protected List<VisionProcessorResult> processVision(Text text, VisionProcessorBase.ImageInfo imageInfo) {
        // A null result or null text yields an empty list, so no configuration produces a result
        // for that frame.
        if (text == null || text.getText() == null )
            return ImmutableList.of();

        StopWatch.textVision.lap("Got text");
        List<VisionProcessorResult> lst = new ArrayList<>();
        for (VisionSettings cfg : visionConfigurations) {
            // Each handled setting adds exactly one result, so the list follows configuration
            // order. Types without a case here add nothing.
            switch (cfg.getType()) {
                case TRAILER_NUMBER:
                    lst.add(detectTrailerNumber(text, imageInfo, (VisionTrailerNumberSettings) cfg));
                    StopWatch.textVision.lap( "Trailer number processed");
                    break;

                case BLURRINESS:
                    lst.add(detectBluriness(text, (VisionBlurrinessSettings) cfg));
                    StopWatch.textVision.lap("Blurriness processed");
                    break;

                case OCR:
                    lst.add(detectOCR(text, (VisionOCRSettings) cfg));
                    StopWatch.textVision.lap("OCR processed");
                    break;
            }
        }

        StopWatch.textVision.dumpToLog();
        return lst;
    }

    @Override
    protected void onSuccess(Text text, VisionProcessorBase.ImageInfo imageInfo, VisionImageProcessor.VisionProcessorCompletedCallback callback) {
        List<VisionProcessorResult> results = processVision(text, imageInfo);
        if (callback != null)
            callback.onCompleted(results, null);
    }

    @Override
    protected void onFailure(Exception e, VisionImageProcessor.VisionProcessorCompletedCallback callback) {
        Logger.e(e, "Text detection failed");
        if (callback != null)
            callback.onCompleted(null, e);
    }

    /**
     * Splits the full text on runs of non-word characters and counts tokens strictly longer than
     * getMinWordLength. For "Hi, big world!" with minimum 3 the tokens are "Hi", "big", "world"
     * and a trailing empty one, so only "world" counts and the result is 1.
     */
    public static VisionProcessorBlurrinessResult detectBluriness(Text visionText,
                                                                  VisionBlurrinessSettings cfg) {
        Iterable<String> wordsInSentence = Splitter.onPattern("\\W+")
                .splitToList(visionText.getText());
        long count = StreamSupport.stream(wordsInSentence.spliterator(), false)
                .filter(s -> s.length() > cfg.getMinWordLength()).count();

        return new VisionProcessorBlurrinessResult((int) count);
    }

    /**
     * Returns the whole recognized text as a single OCR result.
     */
    public static VisionProcessorOCRResult detectOCR(Text visionText,
                                                     VisionOCRSettings cfg) {

        return new VisionProcessorOCRResult( visionText.getText());

    }

    /**
     * Picks the trailer number in one of two ways. Horizontally, it is the non-ignored element
     * with the smallest Utils.distanceBetweenRect value against the full frame. Vertically, when
     * that pick is missing or one character long, it is the text of all elements centered near the
     * frame's middle column, read top to bottom. Either way the result carries a BoundingBox sized
     * to the frame, with the frame's rotation.
     */
    public static VisionProcessorTrailerNumberResult detectTrailerNumber(Text visionText, VisionProcessorBase.ImageInfo imageInfo,
                                                                         VisionTrailerNumberSettings trailerNumberConfiguration) {

        Size size = imageInfo.size();
        // Starting the running minimum at the larger frame dimension means only elements closer
        // than that can be picked. Each accepted pick lowers the minimum, and the strict
        // comparison keeps the earliest element on ties.
        float threshold = Math.max(size.getWidth(), size.getHeight());
        Rect viewRect = new Rect(0, 0, size.getWidth(), size.getHeight());

        List<Text.Element> horizontalElements = new ArrayList<>();
        float midWidth = viewRect.centerX();
        Text.Element highestMatch = null;

        Logger.d("OCR value: " + visionText.getText());
        for (Text.TextBlock block : visionText.getTextBlocks()) {
            for (Text.Line line : block.getLines()) {
                for (Text.Element element : line.getElements()) {
                    String value = element.getText();
                    Rect rect = element.getBoundingBox();
                    float distance = Utils.distanceBetweenRect(rect, viewRect);
                    // This is the horizontal offset of the element's center as a fraction of half
                    // the frame width. In a 1000-pixel-wide frame, a center at x=560 gives 60/500
                    // = 0.12 and joins the column list, while x=600 gives 0.2 and does not.
                    float distanceFromMiddle = Math.abs(element.getBoundingBox().centerX() - midWidth)  / midWidth;

                    Logger.d("Text element:" + element.getText()
                            + ",distanceFromCenter:" + distance
                            + ",center:" + rect.centerX() + "," + rect.centerY()
                            + ",viewCenter:" +viewRect.centerX() + "," + viewRect.centerY()
                            + ",distanceFromMidX:" + distanceFromMiddle);

                    // Ignored values only exclude an element from the closest pick; the column
                    // list below still takes it.
                    boolean skipValue = trailerNumberConfiguration!=null && trailerNumberConfiguration.getIgnoredValues() != null
                            && trailerNumberConfiguration.getIgnoredValues().contains(value);

                    if (distance < threshold && !skipValue) {
                        Logger.d("Found new text:" + element.getText() + ",distanceFromCenter:" + distance);
                        highestMatch = element;
                        threshold = distance;
                    }

                    if (distanceFromMiddle <= 0.15) {
                        horizontalElements.add(element);
                    }
                }
            }
        }

        // A one-character closest match is treated as one of several stacked characters, so the
        // column text replaces it whenever the column list is non-empty.
        if ((highestMatch == null || highestMatch.getText().length() == 1) && !horizontalElements.isEmpty()) {
            //Trailer number is vertical
            Collections.sort(horizontalElements,
                    (lhs, rhs) -> lhs.getBoundingBox().centerY() - rhs.getBoundingBox().centerY());
            StringBuilder trailerNumber = new StringBuilder();
            for (Text.Element element : horizontalElements) {
                trailerNumber.append(element.getText());
            }
            // The box spans the top corners of the topmost element and the bottom corners of the
            // lowest, using ML Kit's clockwise corner order from top-left. If corner points cannot
            // be read, the error is logged and the unfilled entries stay null.
            Point[] points = new Point[4];
            try {
                points[0] = horizontalElements.get(0).getCornerPoints()[0];
                points[1] = horizontalElements.get(0).getCornerPoints()[1];
                points[2] = horizontalElements.get(horizontalElements.size() - 1).getCornerPoints()[2];
                points[3] = horizontalElements.get(horizontalElements.size() - 1).getCornerPoints()[3];
            }catch (Exception ex) {
                Log.error(ex, "Unable to extract corner points");
            }
            Logger.i("Trailernumber vertical:"+ trailerNumber);

            BoundingBox boundingBox = new BoundingBox(Point2f.fromGraphicPoint(points[0]),
                    Point2f.fromGraphicPoint(points[1]),
                    Point2f.fromGraphicPoint(points[2]),
                    Point2f.fromGraphicPoint(points[3]),
                    size.getWidth(), size.getHeight());
            boundingBox.setRotation(imageInfo.rotationDegrees());
            return new VisionProcessorTrailerNumberResult(trailerNumber.toString(), boundingBox);
        } else {

            // Reached with a match longer than one character, or with a one-character or missing
            // match when no element lies in the middle column. With no match, all four points are
            // null.
            Point[] points = highestMatch == null ? new Point[4] : highestMatch.getCornerPoints();
            // No match when the image contains no usable text
            String trailerNumber = highestMatch == null ? null : highestMatch.getText();
            Logger.i("TrailerNumber horizontal:" + trailerNumber);


            BoundingBox boundingBox = new BoundingBox(Point2f.fromGraphicPoint(points[0]),
                    Point2f.fromGraphicPoint(points[1]),
                    Point2f.fromGraphicPoint(points[2]),
                    Point2f.fromGraphicPoint(points[3]),
                    size.getWidth(), size.getHeight());
            boundingBox.setRotation(imageInfo.rotationDegrees());
            return new VisionProcessorTrailerNumberResult(trailerNumber, boundingBox);
        }
    }

}
