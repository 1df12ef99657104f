package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_POLYLINETO: lines from the current point through 32-bit points; the last point becomes the current point.
 */
public class EmrPolylineTo extends EmrPolyline {

    @Override
    public void render(GdiRenderer renderer) {
        // Starts at the current point, so even a single point draws a line.
        renderer.polylineTo(points, points.length);
    }
}
