package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_EXCLUDECLIPRECT: a rectangle is taken out of the clip.
 */
public class EmrExcludeClipRect extends EmrIntersectClipRect {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.appendRectangle(rectangle);
        renderer.excludeClipPath();
    }
}
