package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.DeviceState;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

/**
 * EMR_INTERSECTCLIPRECT: the clip becomes its intersection with a rectangle.
 */
public class EmrIntersectClipRect extends MetafileRecord {

    /** The rectangle in logical coordinates */
    protected Rectangle2D.Double rectangle;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        rectangle = in.readRectangle2D();
    }

    public void render(GdiRenderer renderer) {
        DeviceState state = renderer.getState();
        Area clip = new Area(state.toDeviceRect(rectangle));
        if (state.getClip() != null) {
            clip.intersect(new Area(state.getClip()));
        }
        state.setClip(clip);
        renderer.excludeClipPath(); // nothing is excluded: the clip is set as it is
    }
}
