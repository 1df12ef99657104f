package com.thinkfree.io;

/**
 * The bytes an image is read from, over a byte array.
 */
public class ByteSource {

    private final byte[] bytes;

    /**
     * Constructs a ByteSource.
     * @param bytes the bytes, not copied
     */
    public ByteSource(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Returns the byte at the given index.
     * @param index the index
     * @return the byte
     */
    public byte byteAt(int index) {
        return bytes[index];
    }

    /**
     * Returns the number of bytes.
     * @return the number of bytes
     */
    public int size() {
        return bytes.length;
    }

    /**
     * Returns the bytes.
     * @return the byte array itself, not a copy
     */
    public byte[] getBytes() {
        return bytes;
    }
}
