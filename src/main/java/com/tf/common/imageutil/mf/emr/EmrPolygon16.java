package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_POLYGON16: a polygon of 16-bit points, filled with the brush and outlined with the pen.
 */
public class EmrPolygon16 extends EmrPolygon {

    @Override
    protected Point2D.Double readPoint(MetafileInputStream in) throws IOException {
        return in.readPoint16();
    }
}
