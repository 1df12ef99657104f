package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;
import java.util.Arrays;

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
        counts = new int[Math.max(0, Math.min(polys, in.getRemaining() / 4))];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = in.readInt();
        }
        points = readPoints(in, total);
        // Leave out the series the points do not cover
        int covered = 0;
        int series = 0;
        while (series < counts.length && counts[series] >= 0 && covered + counts[series] <= points.length) {
            covered += counts[series++];
        }
        if (series < counts.length) {
            counts = Arrays.copyOf(counts, series);
        }
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.polyPolyline(points, counts, counts.length);
    }
}
