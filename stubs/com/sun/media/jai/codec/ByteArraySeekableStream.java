/*
 * A stand-in for Sun's JAI codec, handing on to the JDK's TIFF reader: only the members called here.
 */
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;

/**
 * A stream over a byte array that an image decoder reads.
 */
public class ByteArraySeekableStream extends ByteArrayInputStream {

    /**
     * Constructs a ByteArraySeekableStream.
     * @param src the bytes, not copied
     */
    public ByteArraySeekableStream(byte[] src) {
        super(src);
    }
}
