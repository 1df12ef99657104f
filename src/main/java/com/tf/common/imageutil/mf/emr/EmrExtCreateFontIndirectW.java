/*
 * Reads an object table index and a logical font, then on rendering passes both to the renderer to
 * store under that index.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.FontRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR_EXTCREATEFONTINDIRECTW: stores a logical font in the object table.
 */
public class EmrExtCreateFontIndirectW extends MetafileRecord {

    private int index;
    private FontRecord font;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        index = in.readInt();
        // Read after the index, since the font fields follow it in the body.
        font = new FontRecord(in);
    }

    public void render(GdiRenderer renderer) {
        renderer.selectFont(index, font);
    }
}
