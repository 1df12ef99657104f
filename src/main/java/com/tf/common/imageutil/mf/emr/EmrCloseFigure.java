package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_CLOSEFIGURE: closes the figure of the path being recorded.
 */
public class EmrCloseFigure extends MetafileRecord {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.closePath();
    }
}
