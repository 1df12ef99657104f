/*
 * Exercises the static helpers of ImageUtil group by group: reading an image's size from the first
 * bytes of PNG, GIF, BMP and JPEG data, gunzipping, the picture filters and crop driven by an
 * ImageObserver, copying and converting BufferedImage types, waiting for a Toolkit image to load,
 * and loading placeholder resources and a class-path metafile. All input is built in memory: bytes
 * packs header fields in a chosen byte order, image makes ARGB pictures from pixel values, and
 * Settings starts at values under which the filters change nothing. Most checks compare pixel
 * arrays read back with pixels.
 */
package com.tf.common.imageutil.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tf.common.imageutil.ImageObserver;
import com.tf.common.imageutil.mf.Metafile;
import com.thinkfree.io.ByteSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class ImageUtilTest {

    /**
     * The channels are 0x20, 0x40, 0x70 here and 0xc0, 0xa0, 0x60 in LIGHT; none is 0, 128 or 255,
     * so brightness, contrast and invert can move every channel strictly.
     */
    private static final int DARK = 0xff204070;
    private static final int LIGHT = 0xffc0a060;

    /** Picture settings, at the defaults until changed. */
    static class Settings implements ImageObserver {
        Color mask;
        int brightness = 50;
        int contrast = 50;
        boolean gray;
        boolean invert;
        double left, top, right = 1, bottom = 1;

        public Color getMaskingColor() { return mask; }
        public int getBrightness() { return brightness; }
        public int getContrast() { return contrast; }
        public boolean isGray() { return gray; }
        public boolean isInvert() { return invert; }
        public double getCropLeft() { return left; }
        public double getCropTop() { return top; }
        public double getCropRight() { return right; }
        public double getCropBottom() { return bottom; }
    }

    /**
     * Starts from the defaults and applies one change, so each check names only the setting it
     * turns.
     */
    private static Settings with(Consumer<Settings> change) {
        Settings s = new Settings();
        change.accept(s);
        return s;
    }

    private static byte[] bytes(ByteOrder order, Object... parts) {
        ByteBuffer b = ByteBuffer.allocate(64).order(order);
        for (Object p : parts) {
            if (p instanceof Integer) {
                b.putInt((Integer) p);
            } else if (p instanceof Short) {
                b.putShort((Short) p);
            } else {
                b.put(((String) p).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    /**
     * argb must hold width * height values, row by row.
     */
    private static BufferedImage image(int width, int height, int... argb) {
        BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        im.setRGB(0, 0, width, height, argb, 0, width);
        return im;
    }

    private static int[] pixels(BufferedImage im) {
        return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
    }

    @Test
    public void readsTheSizeFromEachHeader() throws IOException {
        ByteOrder be = ByteOrder.BIG_ENDIAN;
        ByteOrder le = ByteOrder.LITTLE_ENDIAN;
        // Shorts become 16-bit fields, as GIF and the 12-byte BMP core header store them; PNG and
        // the 40-byte BMP header use 32-bit ints, and a negative BMP height (top-down rows) must
        // still read as 200. The JPEG header is SOI, an APP0 segment whose length 4 counts its own
        // two bytes plus two more, then SOF0 with length 17, precision 8 and height before width,
        // so the reader has to skip APP0 by its length.
        short w = 300;
        short h = 200;
        byte[][] headers = {
            bytes(be, "\u0089PNG\r\n\u001a\n", 13, "IHDR", 300, 200),
            bytes(le, "GIF89a", w, h),
            bytes(le, "BM", 26, 0, 26, 12, w, h),
            bytes(le, "BM", 54, 0, 54, 40, 300, 200),
            bytes(le, "BM", 54, 0, 54, 40, 300, -200), // top-down
            bytes(be, "\u00ff\u00d8\u00ff\u00e0", (short) 4, (short) 0, "\u00ff\u00c0", (short) 17, "\b", h, w, "\0\0"),
        };
        for (byte[] header : headers) {
            // The byte-array and ByteSource overloads must agree.
            assertEquals(new Dimension(300, 200), ImageUtil.getImageDimension(header));
            assertEquals(new Dimension(300, 200), ImageUtil.getImageDimension(new ByteSource(header)));
        }
    }

    @Test
    public void rejectsAnUnknownHeader() {
        byte[] text = "not an image header".getBytes(StandardCharsets.US_ASCII);
        // Bytes matching no known signature throw rather than yield a size.
        assertThrows(IOException.class, () -> ImageUtil.getImageDimension(text));
        assertThrows(IOException.class, () -> ImageUtil.getImageDimension(new ByteSource(text)));
    }

    @Test
    public void gunzipsWholeAndPrefix() throws IOException {
        byte[] text = "gzipped text, long enough to be cut".getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(text);
        }
        assertArrayEquals(text, ImageUtil.gunzip(out.toByteArray()));
        // The prefix call decompresses only as far as asked: 7 gives the first 7 bytes of the
        // text.
        assertArrayEquals(Arrays.copyOf(text, 7), ImageUtil.gunzipPrefix(out.toByteArray(), 7));
    }

    /** Filters a dark and a light pixel and checks that each colour channel moved as expected, alpha kept. */
    private static void assertChannels(Settings s, BiPredicate<Integer, Integer> moved) {
        int[] before = {DARK, LIGHT};
        int[] after = pixels(ImageUtil.applyFilter(image(2, 1, before), s));
        for (int i = 0; i < 2; i++) {
            assertEquals(0xff, after[i] >>> 24);
            // Shifts 0, 8 and 16 pick blue, green and red; the predicate gets each channel before
            // and after, and alpha must stay 0xff.
            for (int shift = 0; shift < 24; shift += 8) {
                assertTrue(moved.test((before[i] >> shift) & 0xff, (after[i] >> shift) & 0xff));
            }
        }
    }

    @Test
    public void appliesEachFilterSetting() {
        BufferedImage im = image(2, 1, DARK, LIGHT);
        // Neutral settings give back the very same image object with its pixels untouched.
        assertSame(im, ImageUtil.applyFilter(im, new Settings()));
        assertArrayEquals(new int[] {DARK, LIGHT}, pixels(im));

        Settings masked = with(s -> s.mask = new Color(DARK));
        // Color(int) keeps only the RGB bits, so the pixel whose colour matches DARK loses its
        // alpha and LIGHT is kept as it was.
        assertArrayEquals(new int[] {DARK & 0xffffff, LIGHT}, pixels(ImageUtil.applyFilter(image(2, 1, DARK, LIGHT), masked)));
        assertChannels(with(s -> s.brightness = 75), (a, b) -> b > a);
        assertChannels(with(s -> s.brightness = 25), (a, b) -> b < a);
        // Higher contrast pushes channels away from mid-grey 128, lower contrast pulls them
        // towards it.
        assertChannels(with(s -> s.contrast = 75), (a, b) -> Math.abs(b - 128) > Math.abs(a - 128));
        assertChannels(with(s -> s.contrast = 25), (a, b) -> Math.abs(b - 128) < Math.abs(a - 128));
        assertChannels(with(s -> s.invert = true), (a, b) -> b == 255 - a);
        for (int p : pixels(ImageUtil.applyFilter(image(2, 1, DARK, LIGHT), with(s -> s.gray = true)))) {
            // Grey output has equal red, green and blue in each pixel.
            assertEquals(p & 0xff, (p >> 8) & 0xff);
            assertEquals(p & 0xff, (p >> 16) & 0xff);
        }
    }

    @Test
    public void transformImageCrops() {
        int[] argb = new int[16];
        for (int i = 0; i < 16; i++) {
            // Opaque pixels whose blue channel is their index, so the result shows which indices
            // survive the crop.
            argb[i] = 0xff000000 | i;
        }
        // On the 4x4 image this keeps columns 0.25*4 = 1 up to 0.75*4 = 3 and rows 0.5*4 = 2 up to
        // the default bottom 4, that is columns 1-2 of rows 2-3, indices 9, 10, 13 and 14.
        Settings crop = with(s -> { s.left = 0.25; s.top = 0.5; s.right = 0.75; });
        BufferedImage sub = (BufferedImage) ImageUtil.transformImage(image(4, 4, argb), crop, 4, 4);
        assertArrayEquals(new int[] {argb[9], argb[10], argb[13], argb[14]}, pixels(sub));
    }

    @Test
    public void copiesAndConvertsToArgb() {
        BufferedImage argb = image(2, 1, DARK, LIGHT);
        // An image that is already ARGB is returned as is.
        assertSame(argb, ImageUtil.toArgbImage(argb));
        // Copying into a wider 3x1 image gives an RGB image whose extra column reads as opaque
        // black.
        BufferedImage rgb = (BufferedImage) ImageUtil.copyImage(argb, 3, 1);
        assertEquals(BufferedImage.TYPE_INT_RGB, rgb.getType());
        assertArrayEquals(new int[] {DARK, LIGHT, 0xff000000}, pixels(rgb));
        BufferedImage back = ImageUtil.toArgbImage(rgb);
        assertEquals(BufferedImage.TYPE_INT_ARGB, back.getType());
        // Converting back gives ARGB with the same values, since DARK and LIGHT are already
        // opaque.
        assertArrayEquals(pixels(rgb), pixels(back));
    }

    @Test
    public void waitsForADecodableImage() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 5x3 PNG of all-zero pixels, which Toolkit then decodes asynchronously.
        ImageIO.write(image(5, 3, new int[15]), "png", png);
        Image im = Toolkit.getDefaultToolkit().createImage(png.toByteArray());
        // A negative timeout is expected to report false even for loadable data; waiting up to
        // 10000 ms then succeeds and the width is known.
        assertFalse(ImageUtil.waitForImage(im, -1));
        assertTrue(ImageUtil.waitForImage(im, 10000));
        assertEquals(5, im.getWidth(null));
        Image unfinished = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(im.getSource(),
                new ImageFilter() {
                    @Override
                    public void imageComplete(int status) {
                    }
                }));
        assertFalse(ImageUtil.waitForImage(unfinished, 200));
    }

    @Test
    public void loadsThePlaceholderResources() {
        // The unknown-image resource is 16 pixels wide.
        assertEquals(16, ImageUtil.getUnknownImage().getWidth(null));
        assertNotNull(ImageUtil.getUnknownMetafile());
    }

    @Test
    public void loadsAMetafileFromTheClassPathAndDrawsIt() {
        Metafile emf = ImageUtil.loadMetafile("com/tf/common/imageutil/images/unknown.emf");
        // getImage renders at the size asked for.
        BufferedImage im = emf.getImage(new Dimension(20, 10));
        assertEquals(new Dimension(20, 10), new Dimension(im.getWidth(), im.getHeight()));
        BufferedImage target = image(2, 1, DARK, LIGHT);
        Graphics2D g = target.createGraphics();
        // The test expects drawing into the 2x1 target to leave both pixels as they were.
        emf.draw(null, g, 2, 1);
        g.dispose();
        assertArrayEquals(new int[] {DARK, LIGHT}, pixels(target));
        // A path with no resource on the class path gives null, not an exception.
        assertNull(ImageUtil.loadMetafile("com/tf/common/imageutil/images/missing.emf"));
    }
}
