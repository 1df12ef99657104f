package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.TextRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * EMR_EXTTEXTOUTW: a string of UTF-16LE characters drawn at a reference point, optionally in an opaque or clipping
 * rectangle.
 */
public class EmrExtTextOutW extends MetafileRecord {

    /** The bounds of the record, in device units */
    private Rectangle2D.Double bounds;

    /** The x scale from page units to .01 mm units */
    protected float xScale;

    /** The y scale from page units to .01 mm units */
    protected float yScale;

    /** The reference point, options, rectangle and characters */
    protected TextRecord text;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        bounds = in.readRectangle2D();
        in.readInt(); // iGraphicsMode
        xScale = in.readFloat();
        yScale = in.readFloat();
        text = new TextRecord(in, 36, bytesPerChar());
    }

    /**
     * @return the number of bytes a character takes
     */
    protected int bytesPerChar() {
        return 2;
    }

    /**
     * Returns the rectangle the options apply to: the text's own, or the bounds of the record if it has none and
     * has options.
     * @return the rectangle, null if neither is needed
     */
    protected Rectangle2D.Double getTextRectangle() {
        Rectangle2D.Double rectangle = text.getRectangle();
        return rectangle == null && text.getOptions() != 0 ? bounds : rectangle;
    }

    @Override
    public void render(GdiRenderer renderer) {
        String string = text.getString();
        renderer.drawTextEx(string.length(), xScale, yScale, text, string, getTextRectangle());
    }
}
