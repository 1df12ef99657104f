package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_POLYPOLYGON16: several polygons of 16-bit points, filled and outlined as one shape.
 */
public class EmrPolyPolygon16 extends EmrPolyPolygon {

    @Override
    protected Point2D.Double readPoint(MetafileInputStream in) throws IOException {
        return in.readPoint16();
    }
}
