package com.tf.common.imageutil.util;

import com.tf.common.debug.DebugLog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Decodes image bytes through the JDK's ImageIO readers.
 */
public class ImageConverter {

    private final byte[] bytes;

    /**
     * Constructs an ImageConverter.
     * @param bytes the encoded image
     */
    public ImageConverter(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Decodes the bytes.
     * @return the image, or null if no ImageIO reader can decode the bytes
     */
    public BufferedImage toImage() {
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            if (DebugLog.enabled) {
                e.printStackTrace(System.err);
            }
            return null;
        }
    }
}
