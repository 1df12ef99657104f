/*
 * Each test builds its records with EmfBuilder, plays them through draw() and checks chosen pixels
 * with is() and isBlank(). The points are placed to tell one outcome from another: on a line,
 * inside a fill, or on a line the code must not draw, such as one starting from the wrong current
 * point.
 */
package com.tf.common.imageutil.mf.emr;

import static com.tf.common.imageutil.mf.EmfBuilder.point16;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.common.imageutil.mf.EmfBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.junit.Test;

/**
 * Plays the drawing records into 100 x 100 images, where a logical unit is one pixel, and checks pixels.
 */
public class DrawingRecordsTest {

    /** COLORREFs (0x00BBGGRR) */
    private static final int RED = 0x0000FF;
    private static final int GREEN = 0x00FF00;
    /**
     * Blue sits in the high byte of a COLORREF, so it is 0xFF0000 here; is() reads red from bits
     * 0-7, green from 8-15 and blue from 16-23.
     */
    private static final int BLUE = 0xFF0000;

    /** A red pen 3 wide as object 1 and a blue brush as object 2, both selected. */
    private static EmfBuilder penAndBrush() {
        // The 3-wide pen reaches about one pixel either side of each path, so points exactly on a
        // line test red.
        return new EmfBuilder()
                .record(38, 1, 0, 3, 0, RED) // CREATEPEN
                .record(39, 2, 0, BLUE, 0) // CREATEBRUSHINDIRECT
                .record(37, 1) // SELECTOBJECT
                .record(37, 2);
    }

    private static BufferedImage draw(EmfBuilder emf) throws IOException {
        return emf.read().getImage(new Dimension(100, 100));
    }

    /** Whether the pixel is opaque and close to the COLORREF. */
    private static boolean is(BufferedImage image, int x, int y, int colorRef) {
        Color c = new Color(image.getRGB(x, y), true);
        // Alpha must exceed 200 and each channel must lie within 40 of the COLORREF's, so a
        // slightly blended pixel still matches.
        return c.getAlpha() > 200 && Math.abs(c.getRed() - (colorRef & 0xff)) < 40
                && Math.abs(c.getGreen() - (colorRef >> 8 & 0xff)) < 40
                && Math.abs(c.getBlue() - (colorRef >> 16 & 0xff)) < 40;
    }

    private static boolean isBlank(BufferedImage image, int x, int y) {
        return new Color(image.getRGB(x, y), true).getAlpha() < 20;
    }

    @Test
    public void polylineAndPolygonAreDrawnInPenAndBrush() throws IOException {
        // The polyline runs along y = 10 and the polygon spans (20, 30)-(80, 80), so (50, 20) lies
        // between them and (90, 55) lies right of the polygon's edge.
        BufferedImage image = draw(penAndBrush()
                .record(87, 0, 0, 100, 100, 2, point16(10, 10), point16(90, 10)) // POLYLINE16
                .record(3, 0, 0, 100, 100, 4, 20, 30, 80, 30, 80, 80, 20, 80)); // POLYGON
        assertTrue(is(image, 50, 10, RED));
        assertTrue(is(image, 20, 55, RED));
        assertTrue(is(image, 50, 55, BLUE));
        assertTrue(isBlank(image, 50, 20));
        assertTrue(isBlank(image, 90, 55));
    }

    @Test
    public void bezierToAndPolylineToStartAtAndLeaveTheCurrentPoint() throws IOException {
        BufferedImage image = draw(penAndBrush()
                .record(27, 10, 90) // MOVETOEX
                .record(88, 0, 0, 100, 100, 3, point16(10, 10), point16(90, 10), point16(90, 90)) // POLYBEZIERTO16
                .record(54, 10, 90)); // LINETO, from the curve's end
        // At t = 0.5 the curve from (10, 90) with controls (10, 10) and (90, 10) to (90, 90) is at
        // (0.125 * 10 + 0.375 * 10 + 0.375 * 90 + 0.125 * 90, 0.125 * 90 + 0.375 * 10 + 0.375 * 10
        // + 0.125 * 90) = (50, 30); the open curve is not filled, so (50, 60) stays blank.
        assertTrue(is(image, 50, 30, RED)); // the curve at t = 0.5
        assertTrue(is(image, 50, 90, RED));
        assertTrue(isBlank(image, 50, 60));
        assertTrue(isBlank(image, 50, 15));

        image = draw(penAndBrush()
                .record(27, 10, 50) // MOVETOEX
                .record(89, 0, 0, 100, 100, 1, point16(50, 50)) // POLYLINETO16
                .record(54, 50, 90)); // LINETO, from the polyline's end
        assertTrue(is(image, 30, 50, RED));
        assertTrue(is(image, 50, 70, RED));
        // A LINETO from the MOVETOEX point (10, 50) to (50, 90) would pass through (30, 70), so
        // that pixel proves the line starts at the polyline's end.
        assertTrue(isBlank(image, 30, 70));
    }

    @Test
    public void polylinesInAPathStartNewFigures() throws IOException {
        BufferedImage image = draw(penAndBrush()
                .record(59) // BEGINPATH
                .record(90, 0, 0, 100, 100, 2, 4, 2, 2, // POLYPOLYLINE16
                        point16(10, 10), point16(90, 10), point16(10, 90), point16(90, 90))
                .record(87, 0, 0, 100, 100, 2, point16(10, 50), point16(30, 50)) // POLYLINE16
                .record(60) // ENDPATH
                .record(64, 0, 0, 100, 100)); // STROKEPATH
        assertTrue(is(image, 50, 10, RED));
        assertTrue(is(image, 50, 90, RED));
        assertTrue(is(image, 20, 50, RED));
        // (50, 50) would lie on a line from (90, 10) to (10, 90), and (50, 70) on one from (90,
        // 90) to (10, 50); both must stay blank, so each polyline is its own figure.
        assertTrue(isBlank(image, 50, 50));
        assertTrue(isBlank(image, 50, 70));
    }

    @Test
    public void ellipseRoundRectAndPieAreFilled() throws IOException {
        BufferedImage image = draw(penAndBrush()
                .record(42, 5, 5, 45, 45) // ELLIPSE
                .record(44, 55, 5, 95, 45, 40, 40) // ROUNDRECT
                .record(47, 5, 55, 45, 95, 45, 75, 25, 55)); // PIE from 0 to 90 degrees
        // (7, 7) and (57, 7) sit in corners cut off by the ellipse and by the round rectangle's
        // radius of 20.
        assertTrue(is(image, 25, 25, BLUE));
        assertTrue(isBlank(image, 7, 7));
        assertTrue(is(image, 75, 25, BLUE));
        assertTrue(isBlank(image, 57, 7));
        // The pie's box has centre (25, 75) and radius 20, with radials through (45, 75) and (25,
        // 55), so only the upper-right quarter is filled: (35, 65) inside, (15, 85) outside.
        assertTrue(is(image, 35, 65, BLUE));
        assertTrue(isBlank(image, 15, 85));
    }

    @Test
    public void angleArcDrawsItsSweepFromTheCurrentPoint() throws IOException {
        BufferedImage image = draw(penAndBrush()
                .record(27, 10, 50) // MOVETOEX
                .record(41, 50, 50, 30, EmfBuilder.f(0), EmfBuilder.f(90)) // ANGLEARC: a quarter, counter-clockwise
                .record(54, 50, 50)); // LINETO, from the arc's end
        // The arc starts at (80, 50), so a line joins it from the current point (10, 50); at 45
        // degrees it passes (50 + 21.2, 50 - 21.2), about (71, 29); it ends at (50, 20), which the
        // LINETO leaves from, through (50, 35).
        assertTrue(is(image, 40, 50, RED));
        assertTrue(is(image, 71, 29, RED));
        assertTrue(is(image, 50, 35, RED));
        // The points at 225 and 315 degrees must stay blank, so the arc sweeps only its 90
        // degrees.
        assertTrue(isBlank(image, 29, 71));
        assertTrue(isBlank(image, 71, 71));
    }

    @Test
    public void recordedPathIsFilledOnly() throws IOException {
        BufferedImage image = draw(penAndBrush()
                .record(59) // BEGINPATH
                .record(27, 10, 10).record(54, 90, 10).record(54, 50, 90)
                .record(61) // CLOSEFIGURE
                .record(60) // ENDPATH
                .record(62, 0, 0, 100, 100)); // FILLPATH
        assertTrue(is(image, 50, 40, BLUE));
        assertTrue(isBlank(image, 20, 80));
        // (70, 50) lies on the triangle's edge from (90, 10) to (50, 90), which FILLPATH must not
        // stroke.
        assertFalse(is(image, 70, 50, RED));
    }

    @Test
    public void fillRgnUsesItsBrushAndKeepsTheSelection() throws IOException {
        BufferedImage image = draw(penAndBrush()
                .record(39, 3, 0, GREEN, 0)
                .record(71, 0, 0, 100, 100, 64, 3, // FILLRGN with brush 3, then RGNDATA
                        32, 1, 2, 32, 10, 10, 90, 90, 10, 10, 40, 40, 60, 60, 90, 90)
                .record(43, 60, 10, 90, 40)); // RECTANGLE
        // The region is RGNDATA of 64 bytes: a 32-byte header with two rectangles, (10, 10)-(40,
        // 40) and (60, 60)-(90, 90), filled with unselected brush 3 and no outline, so its left
        // edge at x = 10 is green.
        assertTrue(is(image, 10, 25, GREEN)); // no pen
        assertTrue(is(image, 25, 25, GREEN));
        assertTrue(is(image, 75, 75, GREEN));
        assertTrue(isBlank(image, 25, 75));
        // The RECTANGLE afterwards still uses the selected blue brush and red pen.
        assertTrue(is(image, 75, 25, BLUE));
        assertTrue(is(image, 60, 25, RED));
    }

    @Test
    public void extTextOutWDrawsTheTextAtItsReference() throws IOException {
        // offString 76 is the record's byte offset past the fixed fields, and offDx 80 comes after
        // the two UTF-16 characters.
        BufferedImage image = draw(new EmfBuilder()
                .record(84, 0, 0, 100, 100, 1, 0, 0, // EXTTEXTOUTW: bounds, mode, scales
                        20, 40, 2, 76, 0, 0, 0, -1, -1, 80, // EMRTEXT
                        'H' | 'i' << 16, 8, 8)); // "Hi" and its spacing
        int inside = 0;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                Color c = new Color(image.getRGB(x, y), true);
                if (c.getAlpha() > 128 && c.getRed() + c.getGreen() + c.getBlue() < 300) {
                    // Any dark pixel must fall in a box around the reference (20, 40), and more
                    // than ten must exist, so the text is drawn near its reference.
                    assertTrue("dark pixel at " + x + "," + y, x >= 18 && x < 55 && y >= 36 && y < 60);
                    inside++;
                }
            }
        }
        assertTrue(inside > 10);
    }

    @Test
    public void opaqueTextFillsItsRectangleWithTheBackground() throws IOException {
        // Option 2 (ETO_OPAQUE) fills the rectangle (10, 30)-(60, 70) with the background color,
        // so pixels near its corners are green and (62, 50), just outside, is blank.
        BufferedImage image = draw(new EmfBuilder().record(25, GREEN) // SETBKCOLOR
                .record(84, 0, 0, 100, 100, 1, 0, 0, 20, 40, 1, 76, 2, 10, 30, 60, 70, 80, // ETO_OPAQUE
                        'H', 8));
        assertTrue(is(image, 12, 32, GREEN));
        assertTrue(is(image, 58, 68, GREEN));
        assertTrue(isBlank(image, 62, 50));
    }

    @Test
    public void textAtTheCurrentPointMovesItOnByItsWidth() throws IOException {
        // With update-current-point alignment, each record's own reference (0, 0) is ignored; the
        // four widths of 9 move the point from x = 5 to 41, so the second string starts there.
        EmfBuilder emf = new EmfBuilder().record(22, 1).record(27, 5, 20); // SETTEXTALIGN TA_UPDATECP, MOVETOEX
        for (int i = 0; i < 2; i++) {
            emf.record(84, 0, 0, 100, 100, 1, 0, 0, 0, 0, 4, 76, 0, 0, 0, -1, -1, 84, // "HHHH" at the current point
                    'H' | 'H' << 16, 'H' | 'H' << 16, 9, 9, 9, 9);
        }
        BufferedImage image = draw(emf);
        boolean second = false;
        // Some pixel in x 55 to 94 on row 28 must be drawn, which only the second string can
        // reach.
        for (int x = 55; x < 95; x++) {
            second |= !isBlank(image, x, 28);
        }
        assertTrue(second);
    }

    @Test
    public void stretchDIBitsDraws24BitPixelsAtTheDestination() throws IOException {
        // Each 24-bit row holds six bytes of blue, green, red plus two pad bytes, so row one reads
        // blue then yellow and row two red then green; with a positive height the rows are
        // bottom-up.
        BufferedImage image = draw(new EmfBuilder()
                .record(81, 20, 20, 79, 79, 20, 20, 0, 0, 2, 2, // STRETCHDIBITS: bounds, dest, source
                        80, 40, 120, 16, 0, 0x00CC0020, 60, 60, // offsets, sizes, usage, SRCCOPY, extent
                        40, 2, 2, 1 | 24 << 16, 0, 16, 0, 0, 0, 0, // BITMAPINFOHEADER: 2 x 2 bottom-up
                        0x000000FF, 0x0000FFFF, // bottom row: blue, yellow
                        0x00FF0000, 0x000000FF)); // top row: red, green
        // The 2 x 2 pixels stretch onto the 60 x 60 destination at (20, 20), so each becomes 30 x
        // 30 and (35, 35) falls in the top-left red one.
        assertTrue(is(image, 35, 35, RED));
        assertTrue(is(image, 65, 35, GREEN));
        assertTrue(is(image, 35, 65, BLUE));
        assertTrue(is(image, 65, 65, RED | GREEN));
        assertTrue(isBlank(image, 10, 10));
    }

    @Test
    public void dibPatternBrushFillsWithItsPattern() throws IOException {
        // offBmi 32 follows the six words after the header, cbBmi 48 is the 40-byte header plus
        // two palette entries, and offBits 80 comes right after them; rows 0x80 and 0x40 give
        // indices 1, 0 and 0, 1.
        BufferedImage image = draw(new EmfBuilder()
                .record(94, 3, 0, 32, 48, 80, 8, // CREATEDIBPATTERNBRUSHPT
                        40, 2, 2, 1 | 1 << 16, 0, 8, 0, 0, 2, 0, // BITMAPINFOHEADER: 2 x 2, 1 bit
                        0x00FF0000, 0x000000FF, // color table: red, blue
                        0x80, 0x40) // a checkerboard
                .record(37, 3)
                .record(37, EmrConstants.NULL_PEN)
                .record(43, 10, 10, 90, 90)); // RECTANGLE
        // Each pixel differs from its right neighbour and matches its diagonal, which shows a
        // one-pixel checkerboard at one pixel per logical unit.
        for (int y = 20; y < 23; y++) {
            for (int x = 20; x < 23; x++) {
                assertTrue(is(image, x, y, RED) || is(image, x, y, BLUE));
                assertFalse(image.getRGB(x, y) == image.getRGB(x + 1, y));
                assertEquals(image.getRGB(x, y), image.getRGB(x + 1, y + 1));
            }
        }
        assertTrue(isBlank(image, 5, 5));
    }
}
