/*
 * Reads two numerator and denominator pairs, x then y, and on rendering has the device state scale
 * the viewport extent by them; the window-extent record reuses this reading.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR_SCALEVIEWPORTEXTEX: scales the viewport extent by two ratios.
 */
public class EmrScaleViewportExtEx extends MetafileRecord {

    /**
     * Protected so the window-extent subclass can pass the same ratios on.
     */
    protected int xNum;
    protected int xDenom;
    protected int yNum;
    protected int yDenom;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        xNum = in.readInt();
        xDenom = in.readInt();
        yNum = in.readInt();
        yDenom = in.readInt();
    }

    public void render(GdiRenderer renderer) {
        renderer.getState().scaleViewportExtent(xNum, xDenom, yNum, yDenom);
    }
}
