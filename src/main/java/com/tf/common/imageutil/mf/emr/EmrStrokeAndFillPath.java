package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_STROKEANDFILLPATH: fills the path with the current brush and draws it with the current pen.
 */
public class EmrStrokeAndFillPath extends MetafileRecord {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.strokeAndFillPath();
    }
}
