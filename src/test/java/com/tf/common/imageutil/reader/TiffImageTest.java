/*
 * Checks TiffImage against two 3x2 TIFFs built in memory: an uncompressed little-endian grey file
 * packed tag by tag, and a big-endian RGB file from the JDK's ImageIO writer. The tests read the
 * size from the first image directory, decode with the converter property both false and true, and
 * expect a 100-pixel-wide error image for bytes that are not a TIFF. They also scale the grey
 * image into a larger box and check the red-X placeholder.
 */
package com.tf.common.imageutil.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.thinkfree.io.ByteSource;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import javax.imageio.ImageIO;
import org.junit.Test;

public class TiffImageTest {

    /**
     * System property switched by the decode test and cleared afterwards, so later tests see its
     * default.
     */
    private static final String CONVERTER = "com.tf.common.imageutil.useImageConverter";

    private static final int B = 0xff000000;
    private static final int W = 0xffffffff;

    /** The 3x2 pixels of the little-endian TIFF: 8-bit grey. */
    private static final int[] GREY = {B, W, B, W, B, W};

    /** The 3x2 pixels of the big-endian TIFF: 8-bit RGB. */
    private static final int[] RGB = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xff102030, W, B};

    /** An uncompressed 3x2 8-bit grey "II" TIFF, one strip. */
    private static byte[] littleEndian() {
        // Each entry is tag, field type (3 SHORT, 4 LONG) and value: width 3, length 2, 8 bits per
        // sample, compression 1 (none), photometric 1 (black is zero), one sample per pixel, 2
        // rows per strip, and one 6-byte strip at offset 122.
        int[][] entries = {
            {256, 3, 3}, {257, 3, 2}, {258, 3, 8}, {259, 3, 1}, {262, 3, 1},
            {273, 4, 122}, {277, 3, 1}, {278, 3, 2}, {279, 4, 6},
        };
        // 128 bytes is exactly header 8 + entry count 2 + 9 entries of 12 + next-directory offset
        // 4 = 122, plus 6 pixel bytes, so the whole array is the file.
        ByteBuffer b = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
        // "II" marks little-endian, 42 is the TIFF magic number, and the first directory starts at
        // offset 8.
        b.put("II".getBytes(StandardCharsets.US_ASCII)).putShort((short) 42).putInt(8);
        b.putShort((short) entries.length);
        for (int[] e : entries) {
            b.putShort((short) e[0]).putShort((short) e[1]).putInt(1);
            if (e[1] == 3) {
                // A SHORT value sits left-justified in the 4-byte value field, padded with two
                // zero bytes.
                b.putShort((short) e[2]).putShort((short) 0);
            } else {
                b.putInt(e[2]);
            }
        }
        // A next-directory offset of 0 ends the chain.
        b.putInt(0);
        for (int p : GREY) {
            // The cast keeps the low byte: 0x00 for B and 0xff for W.
            b.put((byte) p);
        }
        return b.array();
    }

    /** A 3x2 RGB TIFF from the JDK's writer, which writes "MM". */
    private static byte[] bigEndian() throws IOException {
        BufferedImage im = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        im.setRGB(0, 0, 3, 2, RGB, 0, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "tiff", out);
        return out.toByteArray();
    }

    private static int[] pixels(Image image) {
        BufferedImage im = (BufferedImage) image;
        return im.getRGB(0, 0, im.getWidth(), im.getHeight(), null, 0, im.getWidth());
    }

    @Test
    public void readsTheSizeFromTheFirstIfd() throws IOException {
        for (byte[] tiff : new byte[][] {littleEndian(), bigEndian()}) {
            TiffImage image = new TiffImage(new ByteSource(tiff), 0);
            assertEquals(3, image.getWidth());
            assertEquals(2, image.getHeight());
        }
    }

    @Test
    public void decodesWithAndWithoutTheImageConverter() throws IOException {
        try {
            for (String use : new String[] {"false", "true"}) {
                System.setProperty(CONVERTER, use);
                // Both files must decode to exactly the expected pixels with either property
                // value.
                assertArrayEquals(GREY, pixels(new TiffImage(new ByteSource(littleEndian()), 0).getImage()));
                assertArrayEquals(RGB, pixels(new TiffImage(new ByteSource(bigEndian()), 0).getImage()));
                // bytes that aren't a TIFF give the error image
                Image error = new TiffImage(new ByteSource("not a TIFF image".getBytes(StandardCharsets.US_ASCII)), 0)
                        .getImage();
                assertEquals(100, error.getWidth(null));
            }
        } finally {
            // Cleared even when an assertion fails.
            System.clearProperty(CONVERTER);
        }
    }

    @Test
    public void rendersItsImageIntoTheBox() throws Throwable {
        BufferedImage box = new TiffImage(new ByteSource(littleEndian()), 0).renderPlaceholder(6, 4, 0, null, null);
        for (int i = 0; i < GREY.length; i++) {
            // Scaled from 3x2 to 6x4, each pixel becomes a 2x2 block; pixel i is sampled at (i % 3
            // * 2 + 1, i / 3 * 2 + 1), so i = 4 is read at (3, 3).
            assertEquals(GREY[i], box.getRGB(i % 3 * 2 + 1, i / 3 * 2 + 1));
        }
    }

    @Test
    public void placeholderIsAWhiteBoxWithARedX() {
        BufferedImage im = (BufferedImage) new PlaceholderImage(null, 0).getImage();
        assertEquals(100, im.getWidth());
        assertEquals(100, im.getHeight());
        // (10, 50) lies on neither diagonal and stays white; (50, 50) is where the diagonals
        // cross, and (25, 75) lies on x + y = 100.
        assertEquals(W, im.getRGB(10, 50));
        assertEquals(Color.red.getRGB(), im.getRGB(50, 50));
        assertEquals(Color.red.getRGB(), im.getRGB(25, 75));
    }
}
