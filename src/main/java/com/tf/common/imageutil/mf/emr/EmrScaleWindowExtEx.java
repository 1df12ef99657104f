package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SCALEWINDOWEXTEX: scales the window extent by two ratios.
 */
public class EmrScaleWindowExtEx extends EmrScaleViewportExtEx {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.getState().scaleWindowExtent(xNum, xDenom, yNum, yDenom);
    }
}
