/*
 * Passes EmrValueRecord's 32-bit value to the renderer as the text alignment flags.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETTEXTALIGN: the text alignment.
 */
public class EmrSetTextAlign extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.setTextAlignment(value);
    }
}
