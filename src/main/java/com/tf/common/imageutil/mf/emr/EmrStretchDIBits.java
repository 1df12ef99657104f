package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.DeviceIndependentBitmap;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * EMR_STRETCHDIBITS: copies a source rectangle of a device-independent bitmap, stretched, to a destination
 * rectangle through a raster operation.
 */
public class EmrStretchDIBits extends MetafileRecord {

    /** The bytes of the record read before its bitmap, counting the type and size */
    private static final int FIXED_SIZE = 80;

    private int x;
    private int y;
    private int width;
    private int height;
    private int srcX;
    private int srcY;
    private int srcWidth;
    private int srcHeight;
    private int rop;

    /** The bitmap, null if it could not be decoded */
    private BufferedImage image;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        in.readRectangle(); // rclBounds
        x = in.readInt();
        y = in.readInt();
        srcX = in.readInt();
        srcY = in.readInt();
        srcWidth = in.readInt();
        srcHeight = in.readInt();
        int bmiOffset = in.readInt() - FIXED_SIZE;
        in.readInt(); // cbBmiSrc
        int bitsOffset = in.readInt() - FIXED_SIZE;
        in.readInt(); // cbBitsSrc
        in.readInt(); // UsageSrc
        rop = in.readInt();
        width = in.readInt();
        height = in.readInt();
        byte[] rest = in.readBytes(in.getRemaining());
        image = DeviceIndependentBitmap.decode(rest, bmiOffset, bitsOffset);
        // The source rectangle of a bottom-up bitmap (biHeight, whose top byte is at 11, positive) is measured
        // from its lower left corner
        if (image != null && rest[bmiOffset + 11] >= 0) {
            srcY = image.getHeight() - srcY - srcHeight;
        }
    }

    @Override
    public void render(GdiRenderer renderer) {
        if (image != null) {
            renderer.bitBlt(x, y, width, height, srcX, srcY, srcWidth, srcHeight, image, rop);
        }
    }
}
