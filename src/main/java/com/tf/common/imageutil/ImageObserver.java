package com.tf.common.imageutil;

import java.awt.Color;

/**
 * The picture settings a caller hands in with an image.
 */
public interface ImageObserver {

    /**
     * Returns the colour drawn fully transparent.
     * @return the colour, null for none
     */
    Color getMaskingColor();

    /**
     * Returns the brightness.
     * @return 0 to 100; 50 leaves the picture as it is
     */
    int getBrightness();

    /**
     * Returns the contrast.
     * @return 0 to 100; 50 leaves the picture as it is
     */
    int getContrast();

    /**
     * Returns whether the picture is drawn in grey.
     * @return true for grey
     */
    boolean isGray();

    /**
     * Returns whether the colours of the picture are inverted.
     * @return true to invert
     */
    boolean isInvert();

    /**
     * Returns the left edge of the crop.
     * @return a fraction of the original width, 0 for no crop
     */
    double getCropLeft();

    /**
     * Returns the top edge of the crop.
     * @return a fraction of the original height, 0 for no crop
     */
    double getCropTop();

    /**
     * Returns the right edge of the crop.
     * @return a fraction of the original width, 1 for no crop
     */
    double getCropRight();

    /**
     * Returns the bottom edge of the crop.
     * @return a fraction of the original height, 1 for no crop
     */
    double getCropBottom();
}
