package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_POLYBEZIER: cubic Bezier curves through 32-bit points: a start point, then three points a curve.
 */
public class EmrPolyBezier extends EmrPolyline {

    @Override
    public void render(GdiRenderer renderer) {
        if (points.length > 0) {
            renderer.polyBezier(points, points.length - (points.length - 1) % 3);
        }
    }
}
