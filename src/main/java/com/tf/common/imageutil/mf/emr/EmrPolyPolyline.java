package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR_POLYPOLYLINE: several series of connected lines through 32-bit points.
 */
public class EmrPolyPolyline extends EmrPolyline {

    /** The number of points of each series */
    protected int[] counts;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        in.readRectangle(); // rclBounds
        int polys = in.readInt();
        int total = in.readInt();
        counts = new int[polys];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = in.readInt();
        }
        points = readPoints(in, total);
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.polyPolyline(points, counts, counts.length);
    }
}
