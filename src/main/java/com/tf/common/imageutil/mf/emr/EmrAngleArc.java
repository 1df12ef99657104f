package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_ANGLEARC: a line from the current point to the start of a circular arc given by center, radius and angles,
 * then the arc.
 */
public class EmrAngleArc extends MetafileRecord {

    /** The center of the circle */
    private Point2D.Double center;

    /** The radius of the circle */
    private int radius;

    /** The angle the arc starts at, in degrees */
    private float startAngle;

    /** The angle the arc sweeps, in degrees */
    private float sweepAngle;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        center = in.readPoint();
        radius = in.readInt();
        startAngle = in.readFloat();
        sweepAngle = in.readFloat();
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.arcByCenter((int) center.x, (int) center.y, radius, startAngle, sweepAngle);
    }
}
