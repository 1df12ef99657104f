package com.tf.common.imageutil.imagefilter;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Applies masking colour, brightness, contrast, grey and invert settings to the pixels of an image.
 */
public class ColorAdjustFilter {

    private final Color maskingColor;

    /** The channel value each channel value becomes through brightness and contrast */
    private final int[] levels = new int[256];

    private final boolean gray;

    private final boolean invert;

    /**
     * Constructs a ColorAdjustFilter.
     * @param maskingColor the colour made fully transparent, null for none
     * @param brightness 0 to 100: above 50 lightens, below 50 darkens
     * @param contrast 0 to 100: above 50 spreads the channel values away from the middle, below 50 draws them together
     * @param gray whether each pixel becomes its luminance
     * @param invert whether the colour channels are inverted
     */
    public ColorAdjustFilter(Color maskingColor, int brightness, int contrast, boolean gray, boolean invert) {
        this.maskingColor = maskingColor;
        this.gray = gray;
        this.invert = invert;
        double spread = contrast <= 50 ? contrast / 50.0 : 50.0 / Math.max(1, 100 - contrast);
        for (int v = 0; v < 256; v++) {
            double level = brightness >= 50
                    ? v + (255 - v) * (brightness - 50) / 50.0
                    : v * brightness / 50.0;
            level = 128 + (level - 128) * spread;
            levels[v] = (int) Math.round(Math.max(0, Math.min(255, level)));
        }
    }

    /**
     * Filters the pixels of src into dst, which may be src itself.
     * @param src the image read
     * @param dst the image written, at least as large as src
     * @return dst
     */
    public BufferedImage filter(BufferedImage src, BufferedImage dst) {
        int mask = maskingColor == null ? -1 : maskingColor.getRGB() & 0xffffff;
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int argb = src.getRGB(x, y);
                if ((argb & 0xffffff) == mask) {
                    dst.setRGB(x, y, argb & 0xffffff);
                    continue;
                }
                int r = levels[(argb >> 16) & 0xff];
                int g = levels[(argb >> 8) & 0xff];
                int b = levels[argb & 0xff];
                if (gray) {
                    r = g = b = (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
                }
                if (invert) {
                    r = 255 - r;
                    g = 255 - g;
                    b = 255 - b;
                }
                dst.setRGB(x, y, (argb & 0xff000000) | (r << 16) | (g << 8) | b);
            }
        }
        return dst;
    }
}
