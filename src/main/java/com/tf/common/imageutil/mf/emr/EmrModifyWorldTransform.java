/*
 * Reads a transform matrix and a mode, then on rendering passes both to the renderer to modify the
 * world transform.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.Transform;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR_MODIFYWORLDTRANSFORM: modifies the world transform by an XFORM and a mode.
 */
public class EmrModifyWorldTransform extends MetafileRecord {

    private Transform transform;
    private int mode;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        transform = new Transform(in);
        // The mode follows the matrix in the body, so it is read second.
        mode = in.readInt();
    }

    public void render(GdiRenderer renderer) {
        renderer.setTransform(transform, mode);
    }
}
