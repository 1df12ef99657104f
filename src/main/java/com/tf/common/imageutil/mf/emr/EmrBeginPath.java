/*
 * Record with no body of its own; rendering tells the renderer to start collecting a path.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_BEGINPATH: starts recording a path.
 */
public class EmrBeginPath extends MetafileRecord {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.beginPath();
    }
}
