package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_POLYPOLYLINE16: several series of connected lines through 16-bit points.
 */
public class EmrPolyPolyline16 extends EmrPolyPolyline {

    @Override
    protected Point2D.Double readPoint(MetafileInputStream in) throws IOException {
        return in.readPoint16();
    }
}
