package com.tf.common.imageutil.mf;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * A metafile that has been read and can be drawn.
 */
public interface Metafile {

    /**
     * Draws the metafile into a new image, the picture frame filling the image.
     * @param size the size of the image
     * @return the image
     */
    BufferedImage getImage(Dimension size);

    /**
     * Draws the metafile onto the graphics, the picture frame filling the drawing area.
     * @param comp the component requesting rendering
     * @param g the graphics to draw to
     * @param width the width of the drawing area
     * @param height the height of the drawing area
     */
    void draw(Component comp, Graphics2D g, int width, int height);
}
