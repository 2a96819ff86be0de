package com.meltavel.loaddoc.camera;

import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.ImmutableImageInfo;
import androidx.camera.core.impl.TagBundle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * A camera frame the test makes from a grey picture: YUV_420_888 (the picture is the luma plane, chroma is
 * neutral), or a JPEG capture of it. Its media image holds the same planes, as a device's camera frame does.
 */
public final class MadeFrame implements ImageProxy {
    /** The corners of the white page in {@link #page()}: top-left, top-right, bottom-right, bottom-left. */
    public static final int[] PAGE = {120, 80, 520, 100, 500, 400, 140, 380};

    private final int format;
    private final int width;
    private final int height;
    private final Plane[] planes;
    private final ImageInfo info;
    public boolean closed;

    public MadeFrame(BufferedImage grey, int rotationDegrees) {
        format = ImageFormat.YUV_420_888;
        width = grey.getWidth();
        height = grey.getHeight();
        // In 4:2:0 each chroma plane has a quarter of the pixels, so a 640 x 480 frame needs 76800
        // bytes per plane.
        byte[] chroma = new byte[width * height / 4];
        Arrays.fill(chroma, (byte) 128);
        // The cast needs a byte-backed picture such as TYPE_BYTE_GRAY. The luma plane wraps the
        // raster's own array, and its row stride is the width. The second chroma plane gets a
        // clone, so U and V are separate buffers.
        planes = new Plane[] {
                plane(((DataBufferByte) grey.getRaster().getDataBuffer()).getData(), width),
                plane(chroma, width / 2), plane(chroma.clone(), width / 2)};
        // The timestamp is 0 and the matrix is the identity; only the rotation comes from the
        // caller.
        info = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0, rotationDegrees, new Matrix(), 0);
    }

    private MadeFrame(byte[] jpeg, int width, int height, int rotationDegrees) {
        format = ImageFormat.JPEG;
        this.width = width;
        this.height = height;
        // The single plane holds the compressed bytes, so the width given as its row stride does
        // not describe rows of that data.
        planes = new Plane[] {plane(jpeg, width)};
        info = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0, rotationDegrees, new Matrix(), 0);
    }

    /** The JPEG capture of a frame. */
    public static MadeFrame jpeg(BufferedImage image, int rotationDegrees) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return new MadeFrame(jpeg.toByteArray(), image.getWidth(), image.getHeight(), rotationDegrees);
    }

    /** A white page on a dark 640 x 480 frame. */
    public static MadeFrame page() {
        // The frame reports rotation 90 while the picture is drawn unturned, so PAGE stays in
        // buffer coordinates.
        return new MadeFrame(pagePicture(), 90);
    }

    public static BufferedImage pagePicture() {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(30, 30, 30));
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.WHITE);
        // PAGE is read as x, y pairs: even indices are x and odd indices are y, giving the corners
        // (120,80), (520,100), (500,400) and (140,380).
        g.fillPolygon(new int[] {PAGE[0], PAGE[2], PAGE[4], PAGE[6]}, new int[] {PAGE[1], PAGE[3], PAGE[5], PAGE[7]}, 4);
        return image;
    }

    /** Printed lines, one under another, centred on a white 640 x 480 frame. */
    public static BufferedImage wordsPicture(String... lines) {
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 480);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 40));
        for (int i = 0; i < lines.length; i++) {
            // Baselines split the height into lines.length + 1 equal gaps, moved 15 pixels down.
            // For two lines the baselines are 480/3 + 15 = 175 and 960/3 + 15 = 335.
            g.drawString(lines[i], (640 - g.getFontMetrics().stringWidth(lines[i])) / 2, 480 * (i + 1) / (lines.length + 1) + 15);
        }
        return image;
    }

    /** The upright picture as the sensor gives it at rotation 90: turned a quarter counter-clockwise. */
    public static BufferedImage sideways(BufferedImage upright) {
        BufferedImage image = new BufferedImage(upright.getHeight(), upright.getWidth(), upright.getType());
        Graphics2D g = image.createGraphics();
        // A -90 degree rotation maps the user point (x, y) to (y, -x).
        g.rotate(-Math.PI / 2);
        // Drawing at -width maps a source pixel (x, y) to (y, width - x). The source's top-right
        // corner (width, 0) therefore lands at the output's top-left (0, 0).
        g.drawImage(upright, -upright.getWidth(), 0, null);
        return image;
    }

    private static Plane plane(byte[] data, int rowStride) {
        return new Plane(ByteBuffer.wrap(data), rowStride);
    }

    /** A plane of the frame, and of its media image. */
    private static final class Plane extends Image.Plane implements PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;

        Plane(ByteBuffer buffer, int rowStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            // Samples in every plane are packed with no gaps between them.
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public Rect getCropRect() {
        // The crop is always the whole frame, because setCropRect keeps nothing.
        return new Rect(0, 0, width, height);
    }

    @Override
    public void setCropRect(Rect rect) {
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes;
    }

    @Override
    public ImageInfo getImageInfo() {
        return info;
    }

    @Override
    public Image getImage() {
        // Each call returns a new wrapper, but the Plane objects serve as both PlaneProxy and
        // Image.Plane, so both views read the same buffers.
        return new Image() {
            @Override
            public int getFormat() {
                return format;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                return info.getTimestamp();
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Image.Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
                // Closing through the media image marks the proxy closed too.
                MadeFrame.this.close();
            }
        };
    }
}
