/*
 * Reuses the size reading of EmrSetViewportExtEx but renders it as the window extent, and exposes
 * that size to callers.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.Dimension;

/**
 * EMR_SETWINDOWEXTEX: the window extent.
 */
public class EmrSetWindowExtEx extends EmrSetViewportExtEx {

    /**
     * @return the window extent
     */
    public Dimension getExtent() {
        // Returns the field itself, not a copy, so a caller's change alters what render passes on.
        return extent;
    }

    @Override
    public void render(GdiRenderer renderer) {
        renderer.setWindowExtent(extent.width, extent.height);
    }
}
