package com.tf.common.imageutil.reader;

import java.awt.Image;

/**
 * The image shown in place of one that could not be decoded.
 */
public class ErrorImage {

    /**
     * Creates the error image: the placeholder picture, a white box with a red X.
     * @return the image
     */
    public static Image create() {
        return new PlaceholderImage(null, 0).getImage();
    }
}
