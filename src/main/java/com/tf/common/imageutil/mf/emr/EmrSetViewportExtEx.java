/*
 * Reads a size from the record body and hands it to the renderer as the viewport extent.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.Dimension;
import java.io.IOException;

/**
 * EMR_SETVIEWPORTEXTEX: the viewport extent.
 */
public class EmrSetViewportExtEx extends MetafileRecord {

    /** The extent */
    protected Dimension extent;

    /**
     * EmrSetWindowExtEx inherits this reading unchanged and renders the same size as the window
     * extent instead.
     */
    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        extent = in.readSize();
    }

    public void render(GdiRenderer renderer) {
        renderer.setViewportExtent(extent);
    }
}
