package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;
import com.tf.common.imageutil.mf.data.DeviceIndependentBitmap;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;
import com.tf.common.imageutil.mf.gdi.PatternSource;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * EMR_CREATEDIBPATTERNBRUSHPT: creates a brush whose pattern is a device-independent bitmap.
 */
public class EmrCreateDibPatternBrushPt extends MetafileRecord {

    /** The bytes of the record read before its bitmap, counting the type and size */
    private static final int FIXED_SIZE = 32;

    /** The object table index of the brush */
    protected int index;

    /** The pattern, null if it could not be decoded */
    protected BufferedImage image;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        index = in.readInt();
        in.readInt(); // iUsage
        int bmiOffset = in.readInt();
        in.readInt(); // cbBmi
        int bitsOffset = in.readInt();
        in.readInt(); // cbBits
        image = DeviceIndependentBitmap.decode(in.readBytes(in.getRemaining()), bmiOffset - FIXED_SIZE,
                bitsOffset - FIXED_SIZE);
    }

    @Override
    public void render(GdiRenderer renderer) {
        if (image != null) {
            selectPattern(renderer, new PatternSource(image));
        } else {
            renderer.selectBrush(index, 1, 0, 0); // a null brush in place of a pattern that could not be read
        }
    }

    /**
     * Stores the brush of the pattern at the record's index.
     * @param renderer the renderer
     * @param pattern the pattern
     */
    protected void selectPattern(GdiRenderer renderer, PatternSource pattern) {
        renderer.selectPatternBrush(index, pattern);
    }
}
