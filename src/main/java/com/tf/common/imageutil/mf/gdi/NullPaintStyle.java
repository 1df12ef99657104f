package com.tf.common.imageutil.mf.gdi;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A logical pen: its style (PS_SOLID 0, PS_DASH 1, PS_DOT 2, PS_DASHDOT 3, PS_DASHDOTDOT 4, PS_NULL 5), width and
 * color.
 */
public class NullPaintStyle extends PaintStyle {

    /** Dash and gap lengths of the styles PS_DASH to PS_DASHDOTDOT, for a pen one pixel wide */
    private static final float[][] DASHES = {{18, 6}, {3, 3}, {9, 6, 3, 6}, {9, 3, 3, 3, 3, 3}};

    private final int style;

    /**
     * Constructs a pen.
     * @param style the pen style
     * @param width the width in logical units
     * @param color the color
     */
    public NullPaintStyle(int style, int width, Color color) {
        super(color, width);
        this.style = style;
    }

    /**
     * @return whether the pen draws nothing (PS_NULL)
     */
    public boolean isNull() {
        return (style & 0xF) == 5;
    }

    /**
     * Sets the pen's color and stroke.
     */
    public void apply(Graphics2D g, DeviceState state) {
        g.setColor(getColor());
        g.setStroke(createStroke(state));
    }

    /**
     * @param state the device state
     * @return the stroke of the pen's width scaled to output pixels, round and dashed by the style
     */
    protected BasicStroke createStroke(DeviceState state) {
        float width = (float) state.scaleWidth(getWidth());
        float[] dashes = dashes(width);
        return new BasicStroke(width, dashes == null ? BasicStroke.CAP_ROUND : BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_ROUND, 10f, dashes, 0f);
    }

    /**
     * @param width the stroke width in output pixels
     * @return the dash pattern of the style for the width, null for a solid line
     */
    protected float[] dashes(float width) {
        int dash = style & 0xF;
        if (dash < 1 || dash > 4) {
            return null;
        }
        float[] dashes = DASHES[dash - 1].clone();
        for (int i = 0; i < dashes.length; i++) {
            dashes[i] *= Math.max(1f, width);
        }
        return dashes;
    }
}
