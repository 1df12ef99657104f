package com.tf.common.imageutil.mf.data;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;

/**
 * Decodes a device-independent bitmap: a BITMAPINFO (header and color table) and the bits of its pixels.
 */
public final class DeviceIndependentBitmap {

    /** BI_RGB, the uncompressed format */
    private static final int BI_RGB = 0;

    private DeviceIndependentBitmap() {
    }

    /**
     * Decodes an uncompressed bitmap of 1, 4, 8, 24 or 32 bits per pixel, bottom-up (positive height) or top-down
     * (negative height). Bitmaps of 1, 4 and 8 bits per pixel become indexed images whose color model is the color
     * table; the others become TYPE_INT_RGB images.
     * @param data the bytes that hold the BITMAPINFO and the bits
     * @param bmiOffset the offset of the BITMAPINFO in the bytes
     * @param bitsOffset the offset of the bits in the bytes
     * @return the image, or null if the bitmap is compressed, of another depth, or does not fit in the bytes
     */
    public static BufferedImage decode(byte[] data, int bmiOffset, int bitsOffset) {
        if (bmiOffset < 0 || bitsOffset < 0 || bmiOffset + 40 > data.length) {
            return null;
        }
        int headerSize = readInt(data, bmiOffset);
        int width = readInt(data, bmiOffset + 4);
        int height = readInt(data, bmiOffset + 8);
        int bitCount = readShort(data, bmiOffset + 14);
        int compression = readInt(data, bmiOffset + 16);
        int colorsUsed = readInt(data, bmiOffset + 32);
        boolean bottomUp = height > 0;
        height = Math.abs(height);

        if (headerSize < 40 || compression != BI_RGB || width <= 0 || height <= 0) {
            return null;
        }
        long stride = ((long) width * bitCount + 31) / 32 * 4;
        if (bitsOffset + stride * height > data.length) {
            return null;
        }

        BufferedImage image;
        switch (bitCount) {
            case 1:
            case 4:
                image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY,
                        readColorTable(data, bmiOffset + headerSize, bitCount, colorsUsed));
                break;
            case 8:
                image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED,
                        readColorTable(data, bmiOffset + headerSize, bitCount, colorsUsed));
                break;
            case 24:
            case 32:
                image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                break;
            default:
                return null;
        }

        WritableRaster raster = image.getRaster();
        int bytesPerPixel = bitCount / 8;
        int mask = (1 << bitCount) - 1;
        for (int row = 0; row < height; row++) {
            int y = bottomUp ? height - 1 - row : row;
            int rowStart = (int) (bitsOffset + stride * row);
            for (int x = 0; x < width; x++) {
                if (bitCount < 8) {
                    int bit = x * bitCount;
                    int value = data[rowStart + bit / 8] >> (8 - bitCount - bit % 8);
                    raster.setSample(x, y, 0, value & mask);
                } else if (bitCount == 8) {
                    raster.setSample(x, y, 0, data[rowStart + x] & 0xff);
                } else {
                    int p = rowStart + x * bytesPerPixel;
                    image.setRGB(x, y, (data[p + 2] & 0xff) << 16 | (data[p + 1] & 0xff) << 8 | (data[p] & 0xff));
                }
            }
        }
        return image;
    }

    /**
     * Reads a color table of RGBQUADs into a color model with an entry for every pixel value, those the table
     * leaves out black.
     */
    private static IndexColorModel readColorTable(byte[] data, int offset, int bitCount, int colorsUsed) {
        int size = 1 << bitCount;
        int count = colorsUsed <= 0 ? size : Math.min(colorsUsed, size);
        count = Math.max(0, Math.min(count, (data.length - offset) / 4));
        byte[] red = new byte[size];
        byte[] green = new byte[size];
        byte[] blue = new byte[size];
        for (int i = 0; i < count; i++) {
            blue[i] = data[offset + i * 4];
            green[i] = data[offset + i * 4 + 1];
            red[i] = data[offset + i * 4 + 2];
        }
        return new IndexColorModel(bitCount, size, red, green, blue);
    }

    /** Reads a little-endian 32-bit integer. */
    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8 | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    /** Reads a little-endian unsigned 16-bit integer. */
    private static int readShort(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
    }
}
