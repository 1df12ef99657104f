package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * An XFORM: a world-space to page-space transformation.
 */
public class Transform {

    private final AffineTransform transform;

    /**
     * Reads an XFORM (eM11, eM12, eM21, eM22, eDx, eDy).
     * @param in the metafile stream
     * @throws IOException
     */
    public Transform(MetafileInputStream in) throws IOException {
        transform = new AffineTransform(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(),
                in.readFloat(), in.readFloat());
    }

    /**
     * @return the transformation as an AffineTransform
     */
    public AffineTransform toAffineTransform() {
        return new AffineTransform(transform);
    }
}
