package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_FILLPATH: fills the path with the current brush.
 */
public class EmrFillPath extends MetafileRecord {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.fillPath();
    }
}
