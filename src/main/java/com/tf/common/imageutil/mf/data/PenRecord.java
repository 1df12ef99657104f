package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.Point;
import java.io.IOException;

/**
 * A LOGPEN: style, width and color of a pen.
 */
public class PenRecord {

    private final int style;
    private final Point width;
    private final int color;

    /**
     * Reads a LOGPEN.
     * @param in the metafile stream
     * @throws IOException
     */
    public PenRecord(MetafileInputStream in) throws IOException {
        style = in.readInt();
        int x = in.readInt();
        width = new Point(x, in.readInt());
        color = in.readInt();
    }

    /**
     * @return the pen style
     */
    public int getStyle() {
        return style;
    }

    /**
     * @return the pen width in its x value; the y value is not used
     */
    public Point getWidth() {
        return width;
    }

    /**
     * @return the pen color as a COLORREF
     */
    public int getColor() {
        return color;
    }
}
