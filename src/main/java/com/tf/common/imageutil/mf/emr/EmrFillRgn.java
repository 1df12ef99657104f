package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.RegionRecord;
import com.tf.common.imageutil.mf.gdi.DeviceState;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR_FILLRGN: fills a region with a brush from the object table, leaving the selected pen and brush as they were.
 */
public class EmrFillRgn extends MetafileRecord {

    /** The object table index of the brush */
    private int brush;

    /** The region */
    private RegionRecord region;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        in.readRectangle(); // rclBounds
        in.readInt(); // cbRgnData
        brush = in.readInt();
        region = new RegionRecord(in);
    }

    @Override
    public void render(GdiRenderer renderer) {
        DeviceState state = renderer.getState();
        state.saveDC();
        renderer.selectObject(brush);
        renderer.selectObject(EmrConstants.NULL_PEN);
        renderer.setClipRegionRects(region);
        state.restoreDC(-1);
        renderer.applyPaint(state.getPen());
        renderer.applyPaint(state.getBrush());
    }
}
