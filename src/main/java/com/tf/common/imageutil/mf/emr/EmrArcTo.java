package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_ARCTO: a line from the current point to the start of an elliptical arc, then the arc; its end becomes the
 * current point.
 */
public class EmrArcTo extends EmrArc {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.arcTo(box, start, end);
    }
}
