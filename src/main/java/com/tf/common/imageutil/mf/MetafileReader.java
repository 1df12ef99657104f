package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a metafile into records, and draws them through a GdiRenderer.
 */
public abstract class MetafileReader implements Metafile {

    /** The stream the metafile is read from */
    protected MetafileInputStream input;

    /** The records read */
    protected Vector<MetafileRecord> records;

    /** The bounds of the picture, from the header */
    protected Rectangle bounds;

    /** The extent the metafile gives its window, if it does */
    protected Dimension windowExtent;

    /** The renderer set up for the metafile; every drawing starts from a copy of its state */
    protected GdiRenderer renderer;

    /** Whether the metafile uses raster operations */
    protected boolean usesRasterOperation;

    /**
     * Reads the metafile.
     * @param in the stream the metafile is read from
     * @param intercept not used by this reader
     * @throws IOException
     */
    protected MetafileReader(InputStream in, boolean intercept) throws IOException {
        // The stream is closed in the finally whether parsing ends normally or throws, so a bad
        // metafile leaves nothing open.
        input = new MetafileInputStream(in);
        try {
            parseRecords();
        } finally {
            input.close();
        }
    }

    /**
     * Reads the header and the records, and sets up the renderer.
     * @throws IOException
     */
    public abstract void parseRecords() throws IOException;

    public BufferedImage getImage(Dimension size) {
        // Each call builds its own renderer, so getImage and draw never share one renderer object.
        GdiRenderer gdi = newRenderer();
        gdi.resizeBuffer(size);
        play(gdi);
        return gdi.getImage();
    }

    public void draw(Component comp, Graphics2D g, int width, int height) {
        // Playing goes to a copy of g, so transform and clip changes made by the records stay off
        // the caller's graphics.
        Graphics2D graphics = (Graphics2D) g.create();
        GdiRenderer gdi = newRenderer();
        gdi.attachGraphics(comp, graphics, width, height);
        play(gdi);
        graphics.dispose();
    }

    private GdiRenderer newRenderer() {
        GdiRenderer gdi = new GdiRenderer(true);
        gdi.setState(renderer.getState());
        return gdi;
    }

    private void play(GdiRenderer gdi) {
        for (MetafileRecord record : records) {
            record.render(gdi);
        }
        // Called once, after every record has been played in the order it was read.
        gdi.finishRendering();
    }
}
