package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.Color;
import java.io.IOException;

/**
 * A LOGBRUSH: style, color and hatch of a brush.
 */
public class BrushRecord {

    private final int style;
    private final Color color;
    private final int hatch;

    /**
     * Reads a LOGBRUSH.
     * @param in the metafile stream
     * @throws IOException
     */
    public BrushRecord(MetafileInputStream in) throws IOException {
        style = in.readInt();
        color = in.readColor();
        hatch = in.readInt();
    }

    /**
     * @return the brush style (0 solid, 1 null, 2 hatched, ...)
     */
    public int getStyle() {
        return style;
    }

    /**
     * @return the brush color
     */
    public Color getColor() {
        return color;
    }

    /**
     * @return the hatch style of a hatched brush
     */
    public int getHatch() {
        return hatch;
    }
}
