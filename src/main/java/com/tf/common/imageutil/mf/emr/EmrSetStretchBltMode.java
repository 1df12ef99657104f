/*
 * Hands the 32-bit value read by EmrValueRecord to the renderer as the bitmap stretching mode.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETSTRETCHBLTMODE: the bitmap stretching mode.
 */
public class EmrSetStretchBltMode extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.setStretchMode(value);
    }
}
