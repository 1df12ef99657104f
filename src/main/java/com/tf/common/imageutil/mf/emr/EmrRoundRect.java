package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.Dimension;
import java.io.IOException;

/**
 * EMR_ROUNDRECT: a rectangle with rounded corners, filled with the current brush and outlined with the current pen.
 */
public class EmrRoundRect extends EmrRectangle {

    /** The width and height of the ellipse that rounds the corners */
    private Dimension corner;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        super.readBody(in);
        corner = in.readSize();
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.roundRect(box, corner.width, corner.height);
    }
}
