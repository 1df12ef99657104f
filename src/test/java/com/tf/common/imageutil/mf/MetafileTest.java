/*
 * Each test builds EMF bytes with EmfBuilder, reads them into a Metafile, renders with getImage or
 * draw, and checks single pixels through pixel(). The helpers take COLORREFs, with red in the low
 * byte, but the constants here are pixel RGBs, so a COLORREF of 0x0000FF reads back as RED and
 * 0xFF0000 as BLUE.
 */
package com.tf.common.imageutil.mf;

import static com.tf.common.imageutil.mf.EmfBuilder.f;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class MetafileTest {

    private static final int RED = 0xFF0000;
    private static final int GREEN = 0x00FF00;
    private static final int BLUE = 0x0000FF;
    private static final int NONE = -1;

    /** CREATEPEN at the index: solid, of the width and COLORREF; then SELECTOBJECT. */
    static EmfBuilder pen(EmfBuilder emf, int index, int width, int colorRef) {
        return emf.record(38, index, 0, width, 0, colorRef).record(37, index);
    }

    /** CREATEBRUSHINDIRECT at the index: solid, of the COLORREF; then SELECTOBJECT. */
    static EmfBuilder brush(EmfBuilder emf, int index, int colorRef) {
        return emf.record(39, index, 0, colorRef, 0).record(37, index);
    }

    /** The pixel's RGB, or NONE where nothing was drawn. */
    static int pixel(BufferedImage image, int x, int y) {
        // Only a fully transparent pixel counts as NONE; any other pixel gives its RGB with the
        // alpha dropped.
        int argb = image.getRGB(x, y);
        return (argb >>> 24) == 0 ? NONE : argb & 0xFFFFFF;
    }

    /** A green rectangle (10, 10)-(50, 50) in a null pen. */
    private static EmfBuilder greenSquare() {
        // Selecting stock object 0x80000008 (the null pen) before the brush leaves the rectangle
        // unoutlined, so every pixel in it is the brush's green.
        return brush(new EmfBuilder().record(37, 0x80000008), 1, 0x00FF00).record(43, 10, 10, 50, 50);
    }

    @Test(expected = MetafileFormatException.class)
    public void wrongSignatureIsRefused() throws Exception {
        new EmfBuilder().signature(0x12345678).read();
    }

    @Test
    public void frameFillsTheImageAtEverySize() throws Exception {
        Metafile emf = greenSquare().read();
        // At size 300 the scale is 3, so the square (10, 10)-(50, 50) covers pixels 30 to 150; 12
        // * 3 = 36 lies inside and 8 * 3 = 24 lies outside.
        for (int size : new int[] {100, 300}) {
            BufferedImage image = emf.getImage(new Dimension(size, size));
            assertEquals(size, image.getWidth());
            int scale = size / 100;
            assertEquals(GREEN, pixel(image, 12 * scale, 12 * scale));
            assertEquals(GREEN, pixel(image, 48 * scale, 48 * scale));
            assertEquals(NONE, pixel(image, 8 * scale, 30 * scale));
            assertEquals(NONE, pixel(image, 52 * scale, 30 * scale));
        }
    }

    @Test
    public void anisotropicMappingAndWorldTransformPlaceShapes() throws Exception {
        // window (1000, 1000) from origin (-500, 0) onto viewport (100, 100): a logical unit is a tenth of a pixel
        EmfBuilder emf = greenSquare().record(17, 8).record(9, 1000, 1000).record(11, 100, 100)
                .record(10, -500, 0).record(43, 0, 600, 200, 800);
        // the world transform moves the next square 30 pixels (300 logical units) down
        emf.record(36, f(1), f(0), f(0), f(1), f(0), f(300), 4).record(43, 0, 600, 200, 800);
        BufferedImage image = emf.read().getImage(new Dimension(100, 100));
        // The translated square spans logical y 900 to 1100, which is pixels 90 to 110 cut off at
        // 100, so y 95 is green and y 85 falls in the gap between the two squares.
        assertEquals(GREEN, pixel(image, 55, 65));
        assertEquals(GREEN, pixel(image, 55, 95));
        assertEquals(NONE, pixel(image, 55, 85));
        assertEquals(NONE, pixel(image, 75, 65));
    }

    @Test
    public void createdSelectedAndDeletedObjectsDrawInTheirColors() throws Exception {
        // The pen is red and 6 wide, so it covers x 17 to 23 around the edge at 20, and the brush
        // is blue; both are deleted (type 40) while still selected, and the rectangle must still
        // be drawn with them.
        EmfBuilder emf = brush(pen(new EmfBuilder(), 1, 6, 0x0000FF), 2, 0xFF0000).record(40, 1).record(40, 2);
        BufferedImage image = emf.record(43, 20, 20, 80, 80).read().getImage(new Dimension(100, 100));
        assertEquals(RED, pixel(image, 20, 50));
        assertEquals(BLUE, pixel(image, 50, 50));
        assertEquals(NONE, pixel(image, 10, 50));
    }

    @Test
    public void extendedPenHasItsRecordsWidth() throws Exception {
        // EXTCREATEPEN: geometric (0x10000) solid pen 10 wide, green, no dash entries
        EmfBuilder emf = new EmfBuilder().record(95, 1, 0, 0, 0, 0, 0x10000, 10, 0, 0x00FF00, 0, 0).record(37, 1);
        // A 10-wide pen centred on x = 20 covers 15 to 25, so pixels 16 and 24 are green and 28 is
        // clear.
        BufferedImage image = emf.record(37, 0x80000005).record(43, 20, 20, 80, 80).read()
                .getImage(new Dimension(100, 100));
        assertEquals(GREEN, pixel(image, 16, 50));
        assertEquals(GREEN, pixel(image, 24, 50));
        assertEquals(NONE, pixel(image, 28, 50));
    }

    @Test
    public void restoreDCBringsBackTheEarlierBrush() throws Exception {
        // Brush 1 (red) is selected when record 33 saves the state; brush 2 (blue) then draws the
        // first square, and record 34 with -1 brings brush 1 back for the second.
        EmfBuilder emf = brush(new EmfBuilder().record(37, 0x80000008), 1, 0x0000FF).record(33);
        brush(emf, 2, 0xFF0000).record(43, 0, 0, 50, 50).record(34, -1).record(43, 50, 50, 100, 100);
        BufferedImage image = emf.read().getImage(new Dimension(100, 100));
        assertEquals(BLUE, pixel(image, 25, 25));
        assertEquals(RED, pixel(image, 75, 75));
    }

    @Test
    public void intersectAndExcludeClipsKeepFillsInsideAndOutside() throws Exception {
        // clip to the left half, then take (0, 0)-(50, 50) out of it
        EmfBuilder emf = greenSquare().record(30, 0, 0, 50, 100).record(29, 0, 0, 50, 50).record(43, 0, 0, 100, 100);
        BufferedImage image = emf.read().getImage(new Dimension(100, 100));
        assertEquals(GREEN, pixel(image, 25, 75));
        assertEquals(GREEN, pixel(image, 45, 45)); // the square drawn before the clip
        assertEquals(NONE, pixel(image, 5, 5));
        assertEquals(NONE, pixel(image, 75, 75));
    }

    @Test
    public void unknownRecordIsSkipped() throws Exception {
        // Type 200 carries five words; the later records must still play.
        EmfBuilder emf = new EmfBuilder().record(200, 1, 2, 3, 4, 5);
        BufferedImage image = brush(emf.record(37, 0x80000008), 1, 0x00FF00).record(43, 10, 10, 50, 50).read()
                .getImage(new Dimension(100, 100));
        assertEquals(GREEN, pixel(image, 30, 30));
    }

    @Test
    public void drawOnCallersGraphicsGivesTheImagesPixels() throws Exception {
        Metafile emf = pen(greenSquare(), 2, 4, 0x0000FF).record(42, 40, 40, 90, 70).read();
        BufferedImage drawn = new BufferedImage(120, 80, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = drawn.createGraphics();
        // Both images are read through getRGB, which gives ARGB ints, so the caller's
        // TYPE_4BYTE_ABGR image can be compared word for word with getImage's image of the same
        // non-square size.
        emf.draw(null, g, 120, 80);
        g.dispose();
        BufferedImage image = emf.getImage(new Dimension(120, 80));
        assertArrayEquals(image.getRGB(0, 0, 120, 80, null, 0, 120), drawn.getRGB(0, 0, 120, 80, null, 0, 120));
    }
}
