/*
 * Bodiless record; rendering tells the renderer to stop collecting the path started by a
 * begin-path record.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_ENDPATH: ends recording the path.
 */
public class EmrEndPath extends MetafileRecord {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.endPathRecording();
    }
}
