package com.tf.common.imageutil.mf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the little-endian structures of a metafile and keeps track of where the current record ends.
 */
public class MetafileInputStream {

    private final DataInputStream in;

    /** The number of bytes read so far */
    private long position;

    /** The position at which the current record ends, or -1 if no record length is set */
    private long recordEnd = -1;

    /**
     * Constructs a MetafileInputStream.
     * @param in the stream the metafile is read from
     */
    public MetafileInputStream(InputStream in) {
        this.in = new DataInputStream(in);
    }

    /**
     * Sets the number of bytes that remain in the current record.
     * @param length the rest of the record, or -1 for none
     */
    public void setRecordLength(int length) {
        recordEnd = length < 0 ? -1 : position + length;
    }

    /**
     * Returns the number of bytes that remain in the current record.
     * @return the rest of the record, 0 if no record length is set
     */
    public int getRemaining() {
        return recordEnd < position ? 0 : (int) (recordEnd - position);
    }

    /**
     * Skips what the current record has not read.
     * @throws IOException
     */
    public void skipToRecordEnd() throws IOException {
        readBytes(getRemaining());
    }

    /**
     * Reads the given number of bytes.
     * @param length the number of bytes
     * @return the bytes
     * @throws IOException
     */
    public byte[] readBytes(int length) throws IOException {
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        position += length;
        return bytes;
    }

    /**
     * Reads a 32-bit little-endian integer.
     * @return the value
     * @throws IOException
     */
    public int readInt() throws IOException {
        byte[] b = readBytes(4);
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    /**
     * Reads a signed 16-bit little-endian integer.
     * @return the value
     * @throws IOException
     */
    public short readShort() throws IOException {
        byte[] b = readBytes(2);
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }

    /**
     * Reads a 32-bit little-endian floating point number.
     * @return the value
     * @throws IOException
     */
    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Reads a COLORREF (0x00BBGGRR).
     * @return the color
     * @throws IOException
     */
    public Color readColor() throws IOException {
        int colorRef = readInt();
        return new Color(colorRef & 0xff, (colorRef >> 8) & 0xff, (colorRef >> 16) & 0xff);
    }

    /**
     * Reads a POINTL.
     * @return the point
     * @throws IOException
     */
    public Point2D.Double readPoint() throws IOException {
        int x = readInt();
        return new Point2D.Double(x, readInt());
    }

    /**
     * Reads a POINTS, a point of two 16-bit values.
     * @return the point
     * @throws IOException
     */
    public Point2D.Double readPoint16() throws IOException {
        int x = readShort();
        return new Point2D.Double(x, readShort());
    }

    /**
     * Reads a SIZEL.
     * @return the size
     * @throws IOException
     */
    public Dimension readSize() throws IOException {
        int width = readInt();
        return new Dimension(width, readInt());
    }

    /**
     * Reads a RECTL (left, top, right, bottom).
     * @return the rectangle
     * @throws IOException
     */
    public Rectangle readRectangle() throws IOException {
        int left = readInt();
        int top = readInt();
        int right = readInt();
        return new Rectangle(left, top, right - left, readInt() - top);
    }

    /**
     * Reads a RECTL (left, top, right, bottom) as a Rectangle2D.Double.
     * @return the rectangle
     * @throws IOException
     */
    public Rectangle2D.Double readRectangle2D() throws IOException {
        Rectangle r = readRectangle();
        return new Rectangle2D.Double(r.x, r.y, r.width, r.height);
    }

    /**
     * Closes the stream.
     * @throws IOException
     */
    public void close() throws IOException {
        in.close();
    }
}
