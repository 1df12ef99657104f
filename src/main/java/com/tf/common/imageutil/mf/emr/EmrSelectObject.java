package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SELECTOBJECT: selects an object of the table, or a stock object.
 */
public class EmrSelectObject extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.selectObject(value);
    }
}
