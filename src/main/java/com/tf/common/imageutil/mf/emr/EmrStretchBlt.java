package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.io.IOException;

/**
 * EMR_STRETCHBLT: copies a source rectangle of a bitmap, stretched, to a destination rectangle through a raster
 * operation.
 */
public class EmrStretchBlt extends EmrBitBlt {

    /** The bytes of the record read before its bitmap, counting the type and size */
    private static final int STRETCH_FIXED_SIZE = 108;

    @Override
    protected int readSourceExtent(MetafileInputStream in) throws IOException {
        srcWidth = in.readInt();
        srcHeight = in.readInt();
        return STRETCH_FIXED_SIZE;
    }
}
