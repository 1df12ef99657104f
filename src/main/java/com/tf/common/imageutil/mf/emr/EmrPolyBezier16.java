/*
 * Bezier record whose only change is reading each point as a 16-bit pair; reading the point list
 * and drawing come from the parent.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_POLYBEZIER16: cubic Bezier curves through 16-bit points.
 */
public class EmrPolyBezier16 extends EmrPolyBezier {

    @Override
    protected Point2D.Double readPoint(MetafileInputStream in) throws IOException {
        return in.readPoint16();
    }
}
