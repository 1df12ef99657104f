/*
 * Reuses the point reading of EmrSetViewportOrgEx, but hands the point, without an int cast, to
 * the renderer as window origin.
 */
package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

/**
 * EMR_SETWINDOWORGEX: the window origin.
 */
public class EmrSetWindowOrgEx extends EmrSetViewportOrgEx {

    @Override
    public void render(GdiRenderer renderer) {
        renderer.setWindowOrigin(origin);
    }
}
