package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.DeviceIndependentBitmap;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * EMR_BITBLT: copies a source bitmap to a destination rectangle through a raster operation, or without a source
 * bitmap paints the rectangle by the raster operation alone.
 */
public class EmrBitBlt extends MetafileRecord {

    /** The bytes of the record read before its bitmap, counting the type and size */
    private static final int FIXED_SIZE = 100;

    private int x;
    private int y;
    private int width;
    private int height;
    private int rop;
    private int srcX;
    private int srcY;

    /** The width of the source rectangle */
    protected int srcWidth;

    /** The height of the source rectangle */
    protected int srcHeight;

    /** Whether the record has a source bitmap */
    private boolean hasBitmap;

    /** The source bitmap, null if it has none or it could not be decoded */
    private BufferedImage image;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        in.readRectangle(); // rclBounds
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
        rop = in.readInt();
        srcX = in.readInt();
        srcY = in.readInt();
        in.readBytes(24); // xformSrc
        in.readInt(); // crBkColorSrc
        in.readInt(); // iUsageSrc
        int bmiOffset = in.readInt();
        int bmiSize = in.readInt();
        int bitsOffset = in.readInt();
        in.readInt(); // cbBitsSrc
        int consumed = readSourceExtent(in);
        hasBitmap = bmiSize != 0;
        if (hasBitmap) {
            byte[] rest = in.readBytes(in.getRemaining());
            image = DeviceIndependentBitmap.decode(rest, bmiOffset - consumed, bitsOffset - consumed);
        }
    }

    /**
     * Reads what the record has after its bitmap offsets and sizes, and sets the size of the source rectangle.
     * @param in the metafile stream
     * @return the number of bytes of the record read so far, counting the type and size
     * @throws IOException
     */
    protected int readSourceExtent(MetafileInputStream in) throws IOException {
        srcWidth = width;
        srcHeight = height;
        return FIXED_SIZE;
    }

    @Override
    public void render(GdiRenderer renderer) {
        if (!hasBitmap) {
            renderer.paintRectangle(x, y, width, height, rop);
        } else if (image != null) {
            renderer.bitBlt(x, y, width, height, srcX, srcY, srcWidth, srcHeight, image, rop);
        }
    }
}
