package com.tf.common.imageutil.mf.gdi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * A logical brush: null, solid, hatched or a pattern.
 */
public class Brush extends PaintStyle {

    /** The paint of the null brush, which fills nothing */
    private static final Color NONE = new Color(0, 0, 0, 0);

    private final Paint paint;

    /** The hatch style (HS_HORIZONTAL 0 ... HS_DIAGCROSS 5), -1 for a brush that is not hatched */
    private final int hatch;

    /**
     * Constructs the null brush, which fills nothing.
     */
    public Brush() {
        this(NONE);
    }

    /**
     * Constructs a solid brush of a Color, or a pattern brush of another Paint.
     * @param paint the paint
     */
    public Brush(Paint paint) {
        super(paint instanceof Color ? (Color) paint : null, 0);
        this.paint = paint;
        this.hatch = -1;
    }

    /**
     * Constructs a hatched brush, whose lines are drawn over the background color when the background mode is
     * OPAQUE.
     * @param hatch the hatch style
     * @param color the color of the lines
     */
    public Brush(int hatch, Color color) {
        super(null, 0);
        this.paint = color;
        this.hatch = hatch;
    }

    /**
     * Sets the brush's paint.
     */
    public void apply(Graphics2D g, DeviceState state) {
        g.setPaint(hatch < 0 ? paint : hatchPaint(state));
    }

    private Paint hatchPaint(DeviceState state) {
        BufferedImage tile = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        int background = state.getBkMode() == 2 ? state.getBkColor().getRGB() : 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                boolean[] lines = {y == 0, x == 0, x == y, x + y == 7, x == 0 || y == 0, x == y || x + y == 7};
                tile.setRGB(x, y, lines[hatch % 6] ? ((Color) paint).getRGB() : background);
            }
        }
        return new TexturePaint(tile, new Rectangle(8, 8));
    }
}
