package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_GDICOMMENT: private data, which is skipped; it draws nothing.
 */
public class EmrGdiComment extends MetafileRecord {

    public void render(GdiRenderer renderer) {
    }
}
