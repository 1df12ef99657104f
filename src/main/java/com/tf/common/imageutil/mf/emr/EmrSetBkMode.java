package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETBKMODE: the background mode, 1 TRANSPARENT or 2 OPAQUE.
 */
public class EmrSetBkMode extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.setBkMode(value);
    }
}
