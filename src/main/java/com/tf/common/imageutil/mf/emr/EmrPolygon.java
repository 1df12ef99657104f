package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_POLYGON: a polygon of 32-bit points, filled with the current brush and outlined with the current pen.
 */
public class EmrPolygon extends EmrPolyline {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.polygon(points, points.length);
    }
}
