package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_LINETO: a line from the current point to the point, which becomes the current point.
 */
public class EmrLineTo extends EmrMoveToEx {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.lineTo(point);
    }
}
