package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SELECTCLIPPATH: combines the path with the clip by the region mode.
 */
public class EmrSelectClipPath extends EmrValueRecord {

    public void render(GdiRenderer renderer) {
        renderer.selectClipPath(value);
    }
}
