package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_ELLIPSE: the ellipse in a box, filled with the current brush and outlined with the current pen.
 */
public class EmrEllipse extends EmrRectangle {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.ellipse(box);
    }
}
