/*
 * Reads an object table index and a logical pen, then on rendering passes both to the renderer to
 * store under that index.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.PenRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR_CREATEPEN: stores a logical pen in the object table.
 */
public class EmrCreatePen extends MetafileRecord {

    private int index;
    private PenRecord pen;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        index = in.readInt();
        // Read after the index, since the pen fields follow it in the body.
        pen = new PenRecord(in);
    }

    public void render(GdiRenderer renderer) {
        renderer.selectPenRecord(index, pen);
    }
}
