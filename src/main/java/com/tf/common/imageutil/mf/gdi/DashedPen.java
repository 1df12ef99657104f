package com.tf.common.imageutil.mf.gdi;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * The extended pen of an EXTCREATEPEN record: a cosmetic or geometric pen with its end cap, join and dash pattern.
 */
public class DashedPen extends NullPaintStyle {

    /** PS_GEOMETRIC */
    static final int GEOMETRIC = 0x10000;

    private final int longStyle;
    private final int compressedStyle;
    private final float[] dashPattern;

    /**
     * Constructs an extended pen.
     * @param handle the object handle; the pen is stored by its table index
     * @param longStyle the pen type: 0 cosmetic, 0x10000 geometric
     * @param width the width in logical units
     * @param color the color
     * @param compressedStyle the line style (PS_USERSTYLE 7 for the dash pattern), end cap and join
     * @param dashPatternSet the dash and gap lengths of a user style
     */
    public DashedPen(int handle, int longStyle, int width, Color color, int compressedStyle, float[] dashPatternSet) {
        super(compressedStyle, width, color);
        this.longStyle = longStyle;
        this.compressedStyle = compressedStyle;
        this.dashPattern = dashPatternSet;
    }

    /**
     * @return for a geometric pen the stroke of its width, end cap and join; for a cosmetic pen one pixel wide
     */
    @Override
    protected BasicStroke createStroke(DeviceState state) {
        // Any type other than exactly GEOMETRIC is drawn one pixel wide, whatever its width.
        if (longStyle != GEOMETRIC) {
            return new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dashes(1f), 0f);
        }
        // The logical width is scaled to device units by the state.
        float width = (float) state.scaleWidth(getWidth());
        int[] caps = {BasicStroke.CAP_ROUND, BasicStroke.CAP_SQUARE, BasicStroke.CAP_BUTT};
        int[] joins = {BasicStroke.JOIN_ROUND, BasicStroke.JOIN_BEVEL, BasicStroke.JOIN_MITER};
        // The cap comes from bits 8-11 and the join from bits 12-15, each taken modulo 3; 0x2107
        // gives a square cap, a miter join and the user style.
        return new BasicStroke(width, caps[((compressedStyle >> 8) & 0xF) % 3],
                joins[((compressedStyle >> 12) & 0xF) % 3],
                10f, dashes(width), 0f);
    }

    /**
     * @return the dash pattern of a user style pen scaled to the width, or of the other styles
     */
    @Override
    protected float[] dashes(float width) {
        // Without PS_USERSTYLE, or without entries, the pattern of the base style is used.
        if ((compressedStyle & 0xF) != 7 || dashPattern == null || dashPattern.length == 0) {
            return super.dashes(width);
        }
        float[] dashes = new float[dashPattern.length];
        for (int i = 0; i < dashes.length; i++) {
            // Entries are scaled by the width, itself at least 1: {2, 0.5} becomes {8, 2} at width
            // 4 and {2, 1} at width 0.5. No entry drops below 1, since BasicStroke refuses an
            // all-zero pattern.
            dashes[i] = Math.max(1f, dashPattern[i] * Math.max(1f, width));
        }
        return dashes;
    }
}
