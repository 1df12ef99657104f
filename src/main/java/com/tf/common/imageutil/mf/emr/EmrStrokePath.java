package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_STROKEPATH: draws the path with the current pen.
 */
public class EmrStrokePath extends MetafileRecord {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.strokePath();
    }
}
