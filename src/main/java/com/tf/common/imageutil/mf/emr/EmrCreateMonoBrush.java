package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.PatternSource;

/**
 * EMR_CREATEMONOBRUSH: creates a brush whose pattern is a monochrome bitmap, drawn in the text and background
 * colors.
 */
public class EmrCreateMonoBrush extends EmrCreateDibPatternBrushPt {

    @Override
    public void render(GdiRenderer renderer) {
        if (image != null) {
            renderer.selectPatternBrush2(index, new PatternSource(image));
        } else {
            renderer.selectBrush(index, 1, 0, 0); // a null brush in place of a pattern that could not be read
        }
    }
}
