package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * An EMRTEXT: the reference point, options, rectangle and characters of a text output record.
 */
public class TextRecord {

    private final Point reference;
    private final int options;
    private final Rectangle2D.Double rectangle;
    private final byte[] chars;

    /**
     * Reads an EMRTEXT and the characters it points to, from the rest of the record.
     * @param in the metafile stream
     * @param offset the offset of the EMRTEXT from the start of the record
     * @param bytesPerChar 2 for UTF-16LE characters, 1 for bytes
     * @throws IOException
     */
    public TextRecord(MetafileInputStream in, int offset, int bytesPerChar) throws IOException {
        int x = in.readInt();
        reference = new Point(x, in.readInt());
        int count = in.readInt();
        int offString = in.readInt();
        options = in.readInt();
        offset += 20;
        if ((options & 0x100) == 0) { // ETO_NO_RECT leaves the rectangle out
            rectangle = in.readRectangle2D();
            offset += 16;
        } else {
            rectangle = null;
        }
        byte[] rest = in.readBytes(in.getRemaining());
        chars = new byte[Math.max(0, Math.min(count * bytesPerChar, rest.length - (offString - offset)))];
        System.arraycopy(rest, offString - offset, chars, 0, chars.length);
    }

    /**
     * @return the reference point of the text
     */
    public Point getReference() {
        return reference;
    }

    /**
     * @return the text output options (ETO_OPAQUE 2, ETO_CLIPPED 4, ...)
     */
    public int getOptions() {
        return options;
    }

    /**
     * @return the opaquing and clipping rectangle, null if the record has none
     */
    public Rectangle2D.Double getRectangle() {
        return rectangle;
    }

    /**
     * @return the characters as bytes
     */
    public byte[] getBytes() {
        return chars;
    }

    /**
     * @return the characters read as UTF-16LE
     */
    public String getString() {
        return new String(chars, StandardCharsets.UTF_16LE);
    }
}
