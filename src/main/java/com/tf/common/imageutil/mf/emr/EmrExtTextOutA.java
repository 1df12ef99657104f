package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_EXTTEXTOUTA: a string of 8-bit characters in the character set of the selected font, drawn at a reference
 * point, optionally in an opaque or clipping rectangle.
 */
public class EmrExtTextOutA extends EmrExtTextOutW {

    @Override
    protected int bytesPerChar() {
        return 1;
    }

    @Override
    public void render(GdiRenderer renderer) {
        byte[] chars = text.getBytes();
        renderer.drawTextEx(chars.length, xScale, yScale, text, chars, getTextRectangle());
    }
}
