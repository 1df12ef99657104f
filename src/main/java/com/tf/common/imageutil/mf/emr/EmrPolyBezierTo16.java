package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_POLYBEZIERTO16: cubic Bezier curves from the current point through 16-bit points.
 */
public class EmrPolyBezierTo16 extends EmrPolyBezierTo {

    @Override
    protected Point2D.Double readPoint(MetafileInputStream in) throws IOException {
        return in.readPoint16();
    }
}
