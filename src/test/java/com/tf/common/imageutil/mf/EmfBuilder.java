package com.tf.common.imageutil.mf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds EMF bytes for tests: a header whose frame is 100 x 100 reference pixels (1000 x 1000 pixels over
 * 1000 x 1000 mm), so that a logical unit of MM_TEXT is one output pixel at size 100 x 100, then records, then EOF.
 */
public class EmfBuilder {

    private final ByteArrayOutputStream records = new ByteArrayOutputStream();
    private int signature = 0x464D4520;

    /** Gives the header another signature. */
    public EmfBuilder signature(int value) {
        signature = value;
        return this;
    }

    /** Appends a record of the type with the words as its body. */
    public EmfBuilder record(int type, int... words) {
        return record(type, bytes(words));
    }

    /** Appends a record of the type with the bytes as its body, padded to 4 bytes. */
    public EmfBuilder record(int type, byte[] body) {
        // The size is the 8-byte type and size plus the body rounded up to 4 bytes: a 5-byte body
        // gives a 16-byte record.
        int size = 8 + (body.length + 3) / 4 * 4;
        records.write(bytes(type, size), 0, 8);
        records.write(body, 0, body.length);
        // Zero bytes fill the record up to its size.
        records.write(new byte[size - 8 - body.length], 0, size - 8 - body.length);
        return this;
    }

    /** Packs a POINTS into one word. */
    public static int point16(int x, int y) {
        // x is masked to the low half, while the sign of y carries into the high half: point16(-1,
        // 2) is 0x0002FFFF.
        return (x & 0xffff) | (y << 16);
    }

    /** The float's bits as a word. */
    public static int f(float value) {
        return Float.floatToIntBits(value);
    }

    /** Writes the value little-endian into the array. */
    public static void put(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            // Little-endian: the lowest byte comes first.
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /** The EMF bytes: header, records and EOF. */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 22 words make the 88-byte header; the total size counts the header, the records and the
        // 20-byte EOF record.
        int[] header = {1, 88, 0, 0, 99, 99, 0, 0, 10000, 10000, signature, 0x10000,
                88 + records.size() + 20, 0, 1, 0, 0, 0, 1000, 1000, 1000, 1000};
        out.write(bytes(header), 0, 88);
        out.write(records.toByteArray(), 0, records.size());
        // An EOF record of 20 bytes whose last word repeats its size.
        EmfBuilder eof = new EmfBuilder().record(14, 0, 16, 20);
        out.write(eof.records.toByteArray(), 0, 20);
        return out.toByteArray();
    }

    /** Reads the bytes as a metafile. */
    public Metafile read() throws IOException {
        return new EmfReader(toBytes(), false);
    }

    /** The words as little-endian bytes. */
    public static byte[] bytes(int... words) {
        byte[] bytes = new byte[words.length * 4];
        for (int i = 0; i < words.length; i++) {
            put(bytes, i * 4, words[i]);
        }
        return bytes;
    }
}
