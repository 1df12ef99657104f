package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_POLYPOLYGON: several polygons of 32-bit points, filled and outlined as one shape.
 */
public class EmrPolyPolygon extends EmrPolyPolyline {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.polyPolygon(points, counts, counts.length);
    }
}
