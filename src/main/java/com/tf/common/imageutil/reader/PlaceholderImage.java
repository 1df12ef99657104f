package com.tf.common.imageutil.reader;

import com.tf.common.imageutil.ImageObserver;
import com.thinkfree.io.ByteSource;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.image.BufferedImage;

public class PlaceholderImage extends ImageReader {
    
    public PlaceholderImage(final ByteSource byte_source, final int size_opt) {
        super(byte_source, size_opt);
    }

    /**
     * Any Throwable raised while rendering is printed and turned into a null result.
     */
    public Image getImage() {
        try {
            return renderPlaceholder(100, 100, 0, null, null);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    
    @Override
    public synchronized BufferedImage renderPlaceholder(final int img_width, final int img_height, 
            final int draw_mode, final ImageObserver img_obs, final Component cmp)
    throws Throwable {
        
        // A zero or negative width or height makes the BufferedImage constructor throw, and that
        // error reaches the caller.
        BufferedImage bufImg = new BufferedImage(img_width, img_height, BufferedImage.TYPE_INT_RGB);
        Graphics g = bufImg.getGraphics();
        // Paints the whole buffer from its origin; drawPlaceholder's body never reads the
        // observer, mode or component arguments.
        drawPlaceholder(g, 0, 0, img_width, img_height, null, 0, null);
        g.dispose();
        return bufImg;
    }


    @Override
    public synchronized void drawPlaceholder(final Graphics img_gfx, final int dst_x,
            final int dst_y, final int max_width, final int max_height, final ImageObserver img_obs,
            final int draw_mode, final Component cmp) throws Throwable {
        // Draws on a copy of the caller's Graphics, so background, colour and stroke changes stay
        // off the caller's context, and dispose releases only the copy.
        Graphics2D g2d = (Graphics2D) img_gfx.create();
        
        // store the previous
        Stroke oldStroke = g2d.getStroke();
        
        g2d.setBackground(java.awt.Color.white);
        g2d.clearRect(dst_x, dst_y, max_width, max_height);
        
        // draw the box lines
        g2d.setColor(java.awt.Color.lightGray);
        g2d.drawLine(dst_x, dst_y, dst_x + max_width - 1, dst_y);
        g2d.drawLine(dst_x, dst_y + max_height, dst_x, dst_y);
        
        g2d.setColor(java.awt.Color.black);
        g2d.drawLine(dst_x + max_width - 1, dst_y, dst_x + max_width - 1, dst_y + max_height - 1);
        g2d.drawLine(dst_x + max_width - 1, dst_y + max_height - 1, dst_x, dst_y + max_height - 1);
        
        // draw the X of box
        int marginX = max_width/4;
        // Each margin is a quarter of the size, truncated: for 100 by 100 both are 25, so the
        // diagonals run from (25,25) to (75,75) and from (75,25) to (25,75), offset by dst_x and
        // dst_y.
        int marginY = max_height/4;
        
        g2d.setColor(java.awt.Color.red);
        // The 3-pixel stroke is set after the border lines, so it only thickens the cross.
        g2d.setStroke(new BasicStroke(3));
        g2d.drawLine(dst_x + marginX, dst_y + marginY, dst_x + marginX * 3, dst_y + marginY * 3);
        g2d.drawLine(dst_x + marginX * 3, dst_y + marginY, dst_x + marginX, dst_y + marginY * 3);
        
        // restore the previous
        g2d.setStroke(oldStroke);
        g2d.dispose();
    }
    

    @Override
    public int getTileWidth() {
        return -1;
    }

    @Override
    public int getTileHeight() {
        return -1;
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getHeight() {
        return -1;
    }

}
