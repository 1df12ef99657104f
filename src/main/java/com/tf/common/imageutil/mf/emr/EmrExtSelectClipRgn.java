/*
 * Reads a region byte length, a mode and, for a positive length, a region; rendering intersects
 * the clip with the region, or clears the clip when none was read and the mode is RGN_COPY.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.RegionRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * EMR_EXTSELECTCLIPRGN: the clip becomes the bounds of a region; RGN_COPY without a region removes the clip.
 */
public class EmrExtSelectClipRgn extends MetafileRecord implements EmrConstants {

    private int length;
    private int mode;
    private RegionRecord region;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        length = in.readInt();
        mode = in.readInt();
        // With a zero or negative length no region is read and region stays null.
        if (length > 0) {
            region = new RegionRecord(in);
        }
    }

    public void render(GdiRenderer renderer) {
        if (region != null) {
            renderer.intersectClipRegion(length, region.getRects().length, region);
        } else if (mode == RGN_COPY) {
            renderer.resetClip(0);
        }
    }
}
