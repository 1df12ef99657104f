package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * EMR_RECTANGLE: a rectangle, filled with the current brush and outlined with the current pen.
 */
public class EmrRectangle extends MetafileRecord {

    /** The box of the shape, in logical units */
    protected Rectangle2D.Double box;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        box = in.readRectangle2D();
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.rectangle((int) box.x, (int) box.y, (int) box.width, (int) box.height);
    }
}
