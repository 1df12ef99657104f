package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.io.IOException;

/**
 * The base of every metafile record.
 */
public abstract class MetafileRecord {

    /**
     * Reads the record's size and body; the record type has already been read. The stream is left at the next
     * record.
     * @param in the metafile stream
     * @throws IOException
     */
    public void read(MetafileInputStream in) throws IOException {
        in.setRecordLength(in.readInt() - 8);
        readBody(in);
        in.skipToRecordEnd();
    }

    /**
     * Reads the record's parameters. Records that have none read nothing.
     * @param in the metafile stream, limited to this record
     * @throws IOException
     */
    protected void readBody(MetafileInputStream in) throws IOException {
    }

    /**
     * Plays the record on the renderer.
     * @param renderer the renderer to draw with
     */
    public abstract void render(GdiRenderer renderer);
}
