package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.PatternSource;

/**
 * EMR_CREATEMONOBRUSH: creates a brush whose pattern is a monochrome bitmap, drawn in the text and background
 * colors.
 */
public class EmrCreateMonoBrush extends EmrCreateDibPatternBrushPt {

    @Override
    protected void selectPattern(GdiRenderer renderer, PatternSource pattern) {
        renderer.selectPatternBrush2(index, pattern);
    }
}
