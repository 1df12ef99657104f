/*
 * Stores the one value its parent reads as the device state's arc direction when rendered.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETARCDIRECTION: 1 counter-clockwise or 2 clockwise.
 */
public class EmrSetArcDirection extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.getState().setArcDirection(value);
    }
}
