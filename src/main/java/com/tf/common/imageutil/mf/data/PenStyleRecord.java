package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.Color;
import java.io.IOException;

/**
 * An EXTLOGPEN: the pen of an EXTCREATEPEN record, with its dash pattern.
 */
public class PenStyleRecord {

    private final int penStyle;
    private final int width;
    private final Color color;
    private final float[] dashPattern;

    /**
     * Reads an EXTLOGPEN.
     * @param in the metafile stream
     * @throws IOException
     */
    public PenStyleRecord(MetafileInputStream in) throws IOException {
        penStyle = in.readInt();
        width = in.readInt();
        in.readInt(); // brush style
        color = in.readColor();
        in.readInt(); // hatch
        dashPattern = new float[in.readInt()];
        for (int i = 0; i < dashPattern.length; i++) {
            dashPattern[i] = in.readInt();
        }
    }

    /**
     * @return the pen type: 0 cosmetic, 0x10000 geometric
     */
    public int getStyle() {
        return penStyle & 0xF0000;
    }

    /**
     * @return the line style, end cap and join of the pen style
     */
    public int getCompressedStyle() {
        return penStyle & 0xFFFF;
    }

    /**
     * @return the pen width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return the pen color
     */
    public Color getColor() {
        return color;
    }

    /**
     * @return the dash and gap lengths of a user style pen; empty for the others
     */
    public float[] getDashPattern() {
        return dashPattern;
    }
}
