/*
 * Reuses the text-color record's reading of a color but stores it as the background color instead.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETBKCOLOR: the background color.
 */
public class EmrSetBkColor extends EmrSetTextColor {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.getState().setBkColor(color);
    }
}
