package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETROP2: the binary raster operation and its composite.
 */
public class EmrSetRop2 extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.setRop2(value);
        renderer.setCompositeMode(value);
    }
}
