package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_POLYLINE: connected lines through 32-bit points, drawn with the current pen.
 */
public class EmrPolyline extends MetafileRecord {

    /** The points, in logical units */
    protected Point2D.Double[] points;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        // The bounds are read only to move past them; they are not kept.
        in.readRectangle(); // rclBounds
        // The count comes from the stream; a negative one makes the array allocation throw
        // NegativeArraySizeException.
        points = readPoints(in, in.readInt());
    }

    /**
     * Reads points.
     * @param in the metafile stream
     * @param count the number of points
     * @return the points
     * @throws IOException
     */
    protected Point2D.Double[] readPoints(MetafileInputStream in, int count) throws IOException {
        Point2D.Double[] read = new Point2D.Double[count];
        for (int i = 0; i < read.length; i++) {
            read[i] = readPoint(in);
        }
        return read;
    }

    /**
     * Reads one point.
     * @param in the metafile stream
     * @return the point
     * @throws IOException
     */
    protected Point2D.Double readPoint(MetafileInputStream in) throws IOException {
        // Overriding this changes how readPoints reads every point.
        return in.readPoint();
    }

    @Override
    public void render(GdiRenderer renderer) {
        // Draws all the points with the current pen.
        renderer.polyline(points, points.length);
    }
}
