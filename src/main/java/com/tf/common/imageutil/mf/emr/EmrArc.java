package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_ARC: an elliptical arc from the radial through the start point to the one through the end point.
 */
public class EmrArc extends EmrRectangle {

    /** The point on the radial the arc starts at */
    protected Point2D.Double start;

    /** The point on the radial the arc ends at */
    protected Point2D.Double end;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        super.readBody(in);
        start = in.readPoint();
        end = in.readPoint();
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.arc(box, start, end);
    }
}
