package com.tf.common.imageutil.mf.gdi;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A pen, brush or font of the object table.
 */
public abstract class PaintStyle {

    private final Color color;
    private final float width;

    /**
     * Constructs a PaintStyle.
     * @param color the color, null where the style has none
     * @param width the width in logical units
     */
    protected PaintStyle(Color color, float width) {
        this.color = color;
        this.width = width;
    }

    /**
     * Puts the style on the graphics.
     * @param g the graphics
     * @param state the device state, for the mapping and the colors the style depends on
     */
    public abstract void apply(Graphics2D g, DeviceState state);

    /**
     * @return the color, null where the style has none
     */
    public Color getColor() {
        return color;
    }

    /**
     * @return the width in logical units: a pen's width, a font's character width
     */
    public float getWidth() {
        return width;
    }
}
