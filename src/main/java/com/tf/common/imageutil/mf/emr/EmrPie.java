package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_PIE: a pie-shaped wedge of an ellipse, filled and outlined.
 */
public class EmrPie extends EmrArc {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.pie(box, start, end);
    }
}
