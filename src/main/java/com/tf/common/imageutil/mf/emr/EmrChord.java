package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_CHORD: an elliptical arc closed by the line between its ends, filled and outlined.
 */
public class EmrChord extends EmrArc {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.chord(box, start, end);
    }
}
