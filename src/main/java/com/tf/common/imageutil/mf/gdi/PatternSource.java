package com.tf.common.imageutil.mf.gdi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * The pattern of a pattern brush, from a device independent bitmap.
 */
public class PatternSource {

    private final BufferedImage image;

    /**
     * Constructs a PatternSource.
     * @param image the bitmap
     */
    public PatternSource(BufferedImage image) {
        this.image = image;
    }

    /**
     * @param background the color behind the bitmap's transparent pixels
     * @return the bitmap as a tiled paint
     */
    public TexturePaint createPaint(Color background) {
        BufferedImage tile = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = tile.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, tile.getWidth(), tile.getHeight());
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return paint(tile);
    }

    /**
     * @param text the color of the pixels of index 0
     * @param background the color of the others
     * @return the monochrome bitmap in the two colors as a tiled paint
     */
    public TexturePaint createTwoColorPaint(Color text, Color background) {
        BufferedImage tile = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < tile.getHeight(); y++) {
            for (int x = 0; x < tile.getWidth(); x++) {
                tile.setRGB(x, y, (image.getRaster().getSample(x, y, 0) == 0 ? text : background).getRGB());
            }
        }
        return paint(tile);
    }

    private static TexturePaint paint(BufferedImage tile) {
        return new TexturePaint(tile, new Rectangle(tile.getWidth(), tile.getHeight()));
    }
}
