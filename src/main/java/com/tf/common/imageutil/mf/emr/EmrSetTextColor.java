/*
 * Reads one color from the record body and, when rendered, stores it directly in the renderer's
 * device state as the text color.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * EMR_SETTEXTCOLOR: the text color.
 */
public class EmrSetTextColor extends MetafileRecord {

    /** The color */
    protected Color color;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        color = in.readColor();
    }

    public void render(GdiRenderer renderer) {
        // DeviceState keeps this reference; saveDC copies it, so a later restoreDC brings back the
        // earlier color.
        renderer.getState().setTextColor(color);
    }
}
