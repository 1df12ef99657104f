/*
 * Drives GdiRenderer through the calls a metafile player makes (select a pen, brush or font by
 * handle, set mapping, clip and raster modes, then draw) and reads single pixels back to check
 * where each shape landed and in what colour. Every test starts from renderer(size), where the
 * tests expect one logical unit to cover size/100 buffer pixels, so the same coordinates can be
 * checked at scale 1 and 2. Pixels nothing drew on stay fully transparent and read as NONE. Pen
 * and brush colours are COLORREFs, so 0x0000FF is red and 0x00FF00 is green.
 */
package com.tf.common.imageutil.mf.gdi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class GdiRendererTest {

    private static final int RED = 0xFF0000;
    private static final int GREEN = 0x00FF00;
    /**
     * pixel returns this for a fully transparent pixel; -1 cannot equal any 24-bit colour.
     */
    private static final int NONE = -1;

    /** A renderer set up as EmfReader sets it: a frame of 100 x 100 reference pixels, drawn into size x size. */
    private static GdiRenderer renderer(int size) {
        GdiRenderer renderer = new GdiRenderer(true);
        renderer.setWindowSize(new Dimension(1000, 1000));
        renderer.setViewportSize(new Dimension(1000, 1000));
        renderer.setRectangleBounds(new Rectangle2D.Double(0, 0, 10000, 10000));
        renderer.resizeBuffer(new Dimension(size, size));
        return renderer;
    }

    /** Selects a red pen 4 wide and a brush of the style, COLORREF and hatch. */
    private static GdiRenderer redPenAndBrush(GdiRenderer renderer, int style, int colorRef, int hatch) {
        // Pen handle 1 and brush handle 2 are only registered here; selectObject makes them
        // current, and both must be selected before a drawing call uses them.
        renderer.selectPen(1, 0, 4, 0x0000FF);
        renderer.selectBrush(2, style, colorRef, hatch);
        renderer.selectObject(1);
        renderer.selectObject(2);
        return renderer;
    }

    private static int pixel(GdiRenderer renderer, int x, int y) {
        int argb = renderer.getImage().getRGB(x, y);
        // Any pixel with alpha 0 gives NONE whatever its colour bits, and other pixels lose their
        // alpha: 0x00FFFFFF gives -1, 0xFFFF0000 gives 0xFF0000.
        return (argb >>> 24) == 0 ? NONE : argb & 0xFFFFFF;
    }

    @Test
    public void shapesAreDrawnInPenAndBrushColorsWhereTheMappingPutsThem() {
        for (int size : new int[] {100, 200}) {
            GdiRenderer r = redPenAndBrush(renderer(size), 0, 0x00FF00, 0);
            r.rectangle(10, 10, 30, 30);
            r.polygon(new Point2D.Double[] {new Point2D.Double(60, 10), new Point2D.Double(90, 10),
                new Point2D.Double(90, 40)}, 3);
            r.ellipse(new Rectangle2D.Double(10, 60, 30, 30));
            // s is 1 or 2, so logical point (25, 25) is checked at pixel (25, 25) and then at (50,
            // 50).
            int s = size / 100;
            // Rectangle arguments are x, y, width, height, so this one covers 10..40 on both axes:
            // x = 10 is its red left edge and (25, 25) its green inside.
            assertEquals(RED, pixel(r, 10 * s, 25 * s));
            assertEquals(GREEN, pixel(r, 25 * s, 25 * s));
            // The triangle's inside lies between y = 10 and the diagonal y = x - 50: (85, 20) is
            // inside because 20 <= 35, and (65, 30) is outside because 30 > 15.
            assertEquals(GREEN, pixel(r, 85 * s, 20 * s));
            assertEquals(NONE, pixel(r, 65 * s, 30 * s));
            // (25, 75) is the ellipse's centre; (11, 61) is inside its bounding box but beyond the
            // curve, so it must stay untouched.
            assertEquals(GREEN, pixel(r, 25 * s, 75 * s));
            assertEquals(NONE, pixel(r, 11 * s, 61 * s));
        }
    }

    @Test
    public void nullBrushLeavesTheInsideAndHatchedBrushDrawsLines() {
        // Brush style 1 is BS_NULL, so only the pen outline is drawn and the inside stays
        // transparent.
        GdiRenderer r = redPenAndBrush(renderer(100), 1, 0, 0);
        r.rectangle(10, 10, 30, 30);
        assertEquals(RED, pixel(r, 10, 25));
        assertEquals(NONE, pixel(r, 25, 25));

        // Style 2 is BS_HATCHED.
        r = redPenAndBrush(renderer(100), 2, 0x00FF00, 4); // HS_CROSS over the white background
        r.rectangle(10, 10, 80, 80);
        int green = 0;
        int white = 0;
        // Scans 60 pixels of row 30 inside the rectangle: hatch lines give the green count and the
        // gaps show white, so a solid fill in either colour fails.
        for (int x = 20; x < 80; x++) {
            green += pixel(r, x, 30) == GREEN ? 1 : 0;
            white += pixel(r, x, 30) == 0xFFFFFF ? 1 : 0;
        }
        assertTrue(green >= 6 && white >= 40);
    }

    @Test
    public void clipKeepsTheFillInside() {
        GdiRenderer r = redPenAndBrush(renderer(100), 0, 0x00FF00, 0);
        r.setClipRect(new Rectangle2D.Double(0, 0, 50, 100));
        r.rectangle(20, 20, 60, 60);
        // A clip of x 0..50 cuts the rectangle 20..80 at x = 50, so x = 40 is painted and x = 60
        // is not.
        assertEquals(GREEN, pixel(r, 40, 50));
        assertEquals(NONE, pixel(r, 60, 50));

        r = redPenAndBrush(renderer(100), 0, 0x00FF00, 0);
        r.getState().setMapMode(8); // MM_ANISOTROPIC, y growing upwards
        r.setWindowExtent(100, 100);
        r.setViewportExtent(new Dimension(100, -100));
        // With extent (100, -100) and origin (0, 100), logical y maps to pixel row 100 - y.
        r.setViewportOrigin(0, 100);
        // The clip goes through the same mapping: logical y 0..50 becomes rows 50..100, so row 70
        // (logical 30) is filled and row 30 (logical 70) is not.
        r.setClipRect(new Rectangle2D.Double(0, 0, 100, 50));
        r.rectangle(20, 20, 60, 60);
        assertEquals(GREEN, pixel(r, 50, 70));
        assertEquals(NONE, pixel(r, 50, 30));
    }

    @Test
    public void viewportAndMappedWindowAreGivenByTheirCorners() {
        GdiRenderer r = redPenAndBrush(renderer(100), 0, 0x00FF00, 0);
        r.getState().setMapMode(8); // MM_ANISOTROPIC
        // The window is given by its corners (10, 10) and (60, 60), an extent of 50, mapped onto a
        // 100-pixel viewport, so logical x becomes (x - 10) * 2.
        r.setWindowRectMapped2(10, 10, 60, 60);
        r.setViewportRect(0, 0, 100, 100);
        // Covers logical 10..60, which fills the whole buffer; pixel 90 (logical 55) would fall
        // outside if 60 were read as a width rather than a corner.
        r.rectangle(10, 10, 50, 50);
        assertEquals(GREEN, pixel(r, 50, 50));
        assertEquals(GREEN, pixel(r, 90, 90));
    }

    @Test
    public void zeroWidthPenDrawsThinLines() {
        GdiRenderer r = renderer(100);
        // Pen width 0: the test expects the line on row 50 but nothing three rows below it.
        r.selectPen(1, 0, 0, 0x0000FF);
        r.selectObject(1);
        r.polyline(new Point2D.Double[] {new Point2D.Double(10, 50), new Point2D.Double(90, 50)}, 2);
        assertEquals(RED, pixel(r, 50, 50));
        assertEquals(NONE, pixel(r, 50, 53));
    }

    @Test
    public void blitInOverrideColorOutlinesItsDestination() {
        GdiRenderer r = redPenAndBrush(renderer(100), 0, 0x00FF00, 0);
        r.setOverrideColorEnabled(true);
        r.setPaintColor(Color.red);
        // Raster operation 0x00CC0020 is SRCCOPY with no source bitmap; in override-colour mode
        // the test expects the paint colour on the destination's right edge, x = 20 + 30 = 50, and
        // nothing at x = 70.
        r.bitBlt(20, 20, 30, 30, 0, 0, 0, 0, null, 0x00CC0020, null);
        assertEquals(RED, pixel(r, 50, 35));
        assertEquals(NONE, pixel(r, 70, 35));
    }

    @Test
    public void rop2NotInvertsTheDestination() {
        GdiRenderer r = redPenAndBrush(renderer(100), 0, 0x00FF00, 0);
        r.rectangle(10, 10, 80, 80);
        // R2_NOT inverts what is already drawn, so green 0x00FF00 inside the second rectangle
        // becomes 0xFF00FF, while (30, 30) outside it keeps the first fill.
        r.setRop2(6); // R2_NOT
        r.setCompositeMode(6);
        r.rectangle(40, 40, 20, 20);
        assertEquals(0xFF00FF, pixel(r, 50, 50));
        assertEquals(GREEN, pixel(r, 30, 30));
    }

    @Test
    public void textIsDrawnInsideItsBox() {
        GdiRenderer r = renderer(200);
        // Font handle 3; height -20 asks for a character height of 20 logical units, 40 pixels in
        // this 200-pixel buffer.
        r.selectFont(3, -20, 0, 0, 0, false, false, false, 0, (byte) 0, "SansSerif");
        r.selectObject(3);
        r.drawText(10, 10, "HHHH", false);
        int inside = 0;
        int outside = 0;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Any non-transparent pixel counts as ink, whatever its colour.
                boolean dark = pixel(r, x, y) != NONE;
                // The box is in buffer pixels around the text placed at logical (10, 10); at least
                // 100 inked pixels inside and none outside are required.
                boolean inBox = x >= 15 && x < 170 && y >= 15 && y < 80;
                inside += dark && inBox ? 1 : 0;
                outside += dark && !inBox ? 1 : 0;
            }
        }
        assertTrue(inside > 100);
        assertEquals(0, outside);
    }
}
