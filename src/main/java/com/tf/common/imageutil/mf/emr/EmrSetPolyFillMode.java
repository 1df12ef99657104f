/*
 * Hands the 32-bit value read by EmrValueRecord to the renderer as the polygon fill mode.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETPOLYFILLMODE: 1 ALTERNATE or 2 WINDING.
 */
public class EmrSetPolyFillMode extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.setPolyFillMode(value);
    }
}
