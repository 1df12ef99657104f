package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.PenStyleRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * EMR_EXTCREATEPEN: stores an extended pen in the object table. A pattern bitmap of the pen is not read.
 */
public class EmrExtCreatePen extends MetafileRecord {

    private int index;
    private PenStyleRecord pen;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        index = in.readInt();
        in.readBytes(16); // offBmi, cbBmi, offBits, cbBits
        pen = new PenStyleRecord(in);
    }

    public void render(GdiRenderer renderer) {
        Color c = pen.getColor();
        int colorRef = c.getBlue() << 16 | c.getGreen() << 8 | c.getRed();
        renderer.selectPenRecord(index, pen.getStyle(), index, pen.getWidth(), colorRef, pen);
    }
}
