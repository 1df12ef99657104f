package com.tf.common.awt;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * A Composite that combines the source (pen) and destination pixels bitwise by a binary raster operation (ROP2).
 * Source pixels that are mostly transparent leave the destination as it is.
 */
public final class RopComposite implements Composite {

    private final int rop2;

    private RopComposite(int rop2) {
        this.rop2 = rop2;
    }

    /**
     * @param rop2 the binary raster operation, R2_BLACK 1 ... R2_WHITE 16
     * @return the composite of the raster operation
     */
    public static RopComposite getInstance(int rop2) {
        return new RopComposite(rop2);
    }

    /**
     * @param p the pen's RGB bits
     * @param d the destination's RGB bits
     * @return the result's RGB bits
     */
    int combine(int p, int d) {
        switch (rop2) {
            case 1: return 0;
            case 2: return ~(d | p);
            case 3: return d & ~p;
            case 4: return ~p;
            case 5: return p & ~d;
            case 6: return ~d;
            case 7: return d ^ p;
            case 8: return ~(d & p);
            case 9: return d & p;
            case 10: return ~(d ^ p);
            case 11: return d;
            case 12: return d | ~p;
            case 14: return p | ~d;
            case 15: return d | p;
            case 16: return 0xFFFFFF;
            default: return p;
        }
    }

    public CompositeContext createContext(final ColorModel srcColorModel, final ColorModel dstColorModel,
            RenderingHints hints) {
        return new CompositeContext() {
            public void compose(Raster src, Raster dstIn, WritableRaster dstOut) {
                int width = Math.min(src.getWidth(), dstIn.getWidth());
                int height = Math.min(src.getHeight(), dstIn.getHeight());
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int s = srcColorModel.getRGB(src.getDataElements(x + src.getMinX(), y + src.getMinY(), null));
                        Object dstPixel = dstIn.getDataElements(x + dstIn.getMinX(), y + dstIn.getMinY(), null);
                        int d = dstColorModel.getRGB(dstPixel);
                        if ((s >>> 24) >= 128) {
                            int rgb = combine(s, d) & 0xFFFFFF | 0xFF000000;
                            dstPixel = dstColorModel.getDataElements(rgb, null);
                        }
                        dstOut.setDataElements(x + dstOut.getMinX(), y + dstOut.getMinY(), dstPixel);
                    }
                }
            }

            public void dispose() {
            }
        };
    }
}
