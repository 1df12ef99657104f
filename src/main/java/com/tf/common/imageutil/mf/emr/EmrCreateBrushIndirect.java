/*
 * Reads an object table index and a logical brush, then on rendering passes both to the renderer
 * to store under that index.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.BrushRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR_CREATEBRUSHINDIRECT: stores a logical brush in the object table.
 */
public class EmrCreateBrushIndirect extends MetafileRecord {

    private int index;
    private BrushRecord brush;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        index = in.readInt();
        // Read after the index, since the brush fields follow it in the body.
        brush = new BrushRecord(in);
    }

    public void render(GdiRenderer renderer) {
        renderer.selectBrush(index, brush);
    }
}
