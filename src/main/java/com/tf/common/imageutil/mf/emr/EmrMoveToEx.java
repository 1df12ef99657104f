/*
 * Reads one point in logical units and, on rendering, makes it the renderer's current point; the
 * line-to subclass reuses this read and draws from the current point instead.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_MOVETOEX: sets the current point.
 */
public class EmrMoveToEx extends MetafileRecord {

    /** The point, in logical units */
    protected Point2D.Double point;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        point = in.readPoint();
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.moveToPoint(point);
    }
}
