/*
 * Stores the single value its parent reads as the device state's map mode when rendered.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETMAPMODE: the map mode.
 */
public class EmrSetMapMode extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.getState().setMapMode(value);
    }
}
