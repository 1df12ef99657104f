package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_DELETEOBJECT: deletes an object from the table.
 */
public class EmrDeleteObject extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.getState().deleteObject(value);
    }
}
