/*
 * Reads a point from the record body and hands it to the renderer as the viewport origin;
 * EmrSetWindowOrgEx inherits the reading.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * EMR_SETVIEWPORTORGEX: the viewport origin.
 */
public class EmrSetViewportOrgEx extends MetafileRecord {

    /** The origin */
    protected Point2D.Double origin;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        origin = in.readPoint();
    }

    public void render(GdiRenderer renderer) {
        // The double coordinates are cast to int, dropping any fraction toward zero, so (2.7,
        // -1.5) becomes (2, -1).
        renderer.setViewportOrigin((int) origin.x, (int) origin.y);
    }
}
