package com.tf.common.imageutil.reader;

import com.tf.common.imageutil.ImageObserver;
import com.thinkfree.io.ByteSource;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Reads an image from its bytes, and draws it into a box.
 */
public abstract class ImageReader {

    private final ByteSource source;

    /** The image index or size option, kept for the subclass */
    protected final int option;

    /**
     * Constructs an ImageReader.
     * @param source the bytes the image is read from
     * @param option the image index or size option, kept for the subclass
     */
    protected ImageReader(ByteSource source, int option) {
        this.source = source;
        this.option = option;
    }

    /**
     * Returns the bytes the image is read from.
     * @return the bytes
     */
    public ByteSource getSource() {
        return source;
    }

    /**
     * Decodes the image.
     * @return the image
     */
    public abstract Image getImage();

    /**
     * Returns the width of the image.
     * @return the width, -1 if not known
     */
    public abstract int getWidth();

    /**
     * Returns the height of the image.
     * @return the height, -1 if not known
     */
    public abstract int getHeight();

    /**
     * Returns the width of a tile of the image.
     * @return the width, -1 if the image is not tiled
     */
    public abstract int getTileWidth();

    /**
     * Returns the height of a tile of the image.
     * @return the height, -1 if the image is not tiled
     */
    public abstract int getTileHeight();

    /**
     * Draws the image into a new image of the given size.
     * @param img_width the width of the new image
     * @param img_height the height of the new image
     * @param draw_mode the drawing mode, handed on to drawPlaceholder
     * @param img_obs the picture settings, null for none
     * @param cmp the component the image is drawn for, or null
     * @return the new image
     * @throws Throwable
     */
    public BufferedImage renderPlaceholder(final int img_width, final int img_height,
            final int draw_mode, final ImageObserver img_obs, final Component cmp)
    throws Throwable {
        // ARGB, so whatever drawPlaceholder leaves undrawn stays transparent; a zero or negative
        // size makes BufferedImage throw.
        BufferedImage bufImg = new BufferedImage(img_width, img_height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = bufImg.createGraphics();
        try {
            // Drawn at the origin, filling the whole new image.
            drawPlaceholder(g, 0, 0, img_width, img_height, img_obs, draw_mode, cmp);
        } finally {
            // Disposed even when drawing throws.
            g.dispose();
        }
        return bufImg;
    }

    /**
     * Draws the image scaled into the given box, through the picture settings when they are given.
     * @param img_gfx the graphics to draw to
     * @param dst_x the left of the box
     * @param dst_y the top of the box
     * @param max_width the width of the box
     * @param max_height the height of the box
     * @param img_obs the picture settings, null for none
     * @param draw_mode the drawing mode
     * @param cmp the component the image is drawn for, or null
     * @throws Throwable
     */
    public void drawPlaceholder(final Graphics img_gfx, final int dst_x,
            final int dst_y, final int max_width, final int max_height, final ImageObserver img_obs,
            final int draw_mode, final Component cmp) throws Throwable {
        // Decoded again on each call; nothing here caches it.
        Image image = getImage();
        if (img_obs != null) {
            // With settings, the picture is first scaled into a copy the size of the box, so the
            // filter works on the pixels at their output size; a zero width or height makes this
            // constructor throw.
            BufferedImage box = new BufferedImage(max_width, max_height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = box.createGraphics();
            g.drawImage(image, 0, 0, max_width, max_height, null);
            g.dispose();
            image = ImageUtil.applyFilter(box, img_obs);
        }
        // A filtered image already has the box size, so this draws it one to one; otherwise it
        // scales the decoded image. cmp receives the image updates.
        img_gfx.drawImage(image, dst_x, dst_y, max_width, max_height, cmp);
    }
}
