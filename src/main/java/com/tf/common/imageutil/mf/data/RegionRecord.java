package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * An RGNDATA: a region given as rectangles.
 */
public class RegionRecord {

    private final Rectangle bounds;
    private final Rectangle[] rects;

    /**
     * Reads an RGNDATA (its header, then its rectangles).
     * @param in the metafile stream
     * @throws IOException
     */
    public RegionRecord(MetafileInputStream in) throws IOException {
        in.readInt(); // header size
        in.readInt(); // type
        rects = new Rectangle[in.readInt()];
        in.readInt(); // size of the rectangles
        bounds = in.readRectangle();
        for (int i = 0; i < rects.length; i++) {
            rects[i] = in.readRectangle();
        }
    }

    /**
     * @return the bounds of the region
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * @return the rectangles that make up the region
     */
    public Rectangle[] getRects() {
        return rects;
    }
}
