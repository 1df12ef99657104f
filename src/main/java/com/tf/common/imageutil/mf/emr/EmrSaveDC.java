/*
 * Bodiless record; rendering pushes the current device state so a later restore-DC record can
 * return to it.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SAVEDC: saves the device context.
 */
public class EmrSaveDC extends MetafileRecord {

    public void render(GdiRenderer renderer) {
        renderer.getState().saveDC();
    }
}
