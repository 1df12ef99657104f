package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_POLYBEZIERTO: cubic Bezier curves from the current point through 32-bit points, three points a curve; the
 * last point becomes the current point.
 */
public class EmrPolyBezierTo extends EmrPolyline {

    @Override
    public void render(GdiRenderer renderer) {
        // Only whole curves are drawn: 7 points play 6, and a trailing one or two points are
        // dropped.
        renderer.polyBezierTo(points, points.length - points.length % 3);
    }
}
