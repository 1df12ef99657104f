package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * EMR_SETPIXELV: sets one pixel to a color.
 */
public class EmrSetPixelV extends EmrMoveToEx {

    /** The color of the pixel */
    private Color color;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        super.readBody(in);
        color = in.readColor();
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.setPixel(point, color);
    }
}
