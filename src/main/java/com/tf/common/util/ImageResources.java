package com.tf.common.util;

import com.tf.common.debug.DebugLog;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

/**
 * Loads images from the class path.
 */
public class ImageResources {

    /**
     * Loads an image from the class path, fully decoded.
     * @param path the resource path, such as "com/tf/common/imageutil/images/unknown.gif"
     * @return the image, or null if the resource is missing or cannot be decoded
     */
    public static Image getImage(String path) {
        URL url = ImageResources.class.getClassLoader().getResource(path);
        if (url == null) {
            return null;
        }
        try {
            return ImageIO.read(url);
        } catch (IOException e) {
            if (DebugLog.enabled) {
                e.printStackTrace(System.err);
            }
            return null;
        }
    }
}
