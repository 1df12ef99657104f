package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.DeviceState;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_RESTOREDC: restores a saved device context; a negative index counts back from the newest save.
 */
public class EmrRestoreDC extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        DeviceState state = renderer.getState();
        state.restoreDC(value);

        // put the restored objects, raster operation and clip on the graphics
        renderer.applyPaint(state.getFont());
        renderer.applyPaint(state.getBrush());
        renderer.applyPaint(state.getPen());
        renderer.setCompositeMode(state.getRop2());
        if (state.getClip() == null) {
            renderer.resetClip(0);
        } else {
            renderer.excludeClipPath(); // nothing is excluded: the clip is set as it is
        }
    }
}
