/*
 * Turns TIFF bytes from a ByteSource into an AWT image, and reads the pixel width and height
 * straight from the file header without decoding pixels. The constructor runs readDimension once
 * and keeps the result for getWidth and getHeight. getImage decodes on each call: if ImageUtil
 * enables the converter, ImageConverter is tried first and the JAI-based decodeTiff is the
 * fallback; otherwise decodeTiff is used directly. A null result or an exception from either path
 * is replaced by ErrorImage.create().
 */
package com.tf.common.imageutil.reader;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.TIFFDecodeParam;
import com.sun.media.jai.codecimpl.TIFFImageDecoder;
import com.tf.common.debug.DebugLog;
import com.tf.common.imageutil.util.ImageConverter;
import com.thinkfree.io.ByteSource;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.Hashtable;

public class TiffImage extends ImageReader {

    /** result image width. */
    private final int imageWidth;

    /** result image height. */
    private final int imageHeight;
    
	public TiffImage(final ByteSource byte_source, final int image_index) {
		
		// The second argument goes to the base class as its second parameter.
		super(byte_source, image_index);
		
        // A header that is too short or has an out-of-range IFD offset leaves both dimensions at 0
        // instead of throwing.
        final Dimension dim = readDimension(byte_source);
        imageWidth = dim.width;
        imageHeight = dim.height;
	}
    
    public Image getImage() {
    	
        try {
            if (ImageUtil.useImageConverter()) {
            	
                Image img = new ImageConverter(getSource().getBytes()).toImage();
                
                if (img == null) {
                    img = decodeTiff(getSource().getBytes());
                }
                
                return (img != null) ? img : ErrorImage.create();
            } else {
                Image img = decodeTiff(getSource().getBytes());
                return (img != null) ? img : ErrorImage.create();
            }
            
        } catch (Exception e) {
        	// The stack trace is printed only when debug logging is on; the fallback image is
        	// returned either way.
        	if (DebugLog.enabled) {
                e.printStackTrace();
            }
            
            return ErrorImage.create();
        }
    }	

	/**
	 * Only IOException is caught here and turned into null; runtime errors from the decoder
	 * propagate to getImage's catch.
	 */
	public static BufferedImage decodeTiff(final byte[] data) {
		
		try {
			TIFFImageDecoder decoder = new TIFFImageDecoder(new ByteArraySeekableStream(data), new TIFFDecodeParam());
			RenderedImage ri = decoder.decodeAsRenderedImage();
			
			// The rendered image's properties are copied into a Hashtable because that is the form
			// BufferedImage's constructor accepts.
			Hashtable<String, Object> properties = new Hashtable<String, Object>();
			String[] propertyNames = ri.getPropertyNames();
			for (int i = 0; i < propertyNames.length; i++) {
				properties.put(propertyNames[i], ri.getProperty(propertyNames[i]));
			}
			
			// copyData(null) allocates a new raster holding every pixel, so the returned image is
			// independent of the decoder's stream.
			WritableRaster raster = ri.copyData(null);
			// Reusing the decoded colour model and its premultiplied flag keeps the copied samples
			// interpreted as the decoder produced them.
			BufferedImage bi = new BufferedImage(ri.getColorModel(), raster, ri.getColorModel().isAlphaPremultiplied(), properties);
			return bi;
			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return null;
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
        return imageWidth;
    }

    @Override
    public int getHeight() {
        return imageHeight;
    }
    
    
    /**
     * Reads the 8-byte header (byte order in bytes 0-1, version in 2-3, first IFD offset in 4-7),
     * then walks that IFD's 12-byte entries (tag 2 bytes, type 2, count 4, value 4), taking width
     * from tag 0x100 and height from tag 0x101; a tag that is not found leaves that side at 0.
     */
    private Dimension readDimension(final ByteSource byte_source) {
    	
        final Dimension bound = new Dimension();
        int width = 0;
        int height = 0;
        short byteOrder;
        int entryIdx = 0;
        int tagId = 0;
        int fieldType = 0;
        int count = 0;
        boolean letWidth = true;
        boolean letHeight = true;
        int next = 0;
        int value = 0;
        short version;

        final int length = byte_source.getBytes().length;
        // Fewer than 8 bytes cannot hold the header, so the result is 0 by 0.
        if (length < 8) {
            return bound;
        }

        byteOrder = (short) ((byte_source.byteAt(0) << 8) + (byte_source.byteAt(1) << 0));

        // Any order mark other than 0x4949 is read as big-endian.
        boolean littleEndian = byteOrder == 0x4949; // check byte order, 0x4949 means
                                                // intel or little endian

        if (littleEndian) {
            // 2nd position
            // TIFF Version ID, the version should be 0x002a
            version = (short) (((0xFF & byte_source.byteAt(3)) << 8) + ((0xFF & byte_source.byteAt(2)) << 0));
            // find the first IFD, 4th position
            next = ((0xFF & byte_source.byteAt(7)) << 24) + ((0xFF & byte_source.byteAt(6)) << 16) + ((0xFF & byte_source.byteAt(5)) << 8)
                    + ((0xFF & byte_source.byteAt(4)) << 0);
        } else {
            // 2nd position
            version = (short) (((0xFF & byte_source.byteAt(2)) << 8) + ((0xFF & byte_source.byteAt(3)) << 0));
            // find the first IFD, 4th position
            next = ((0xFF & byte_source.byteAt(4)) << 24) + ((0xFF & byte_source.byteAt(5)) << 16) + ((0xFF & byte_source.byteAt(6)) << 8)
                    + ((0xFF & byte_source.byteAt(7)) << 0);
        }

        // The version is only logged and never checked.
        if (DebugLog.enabled) {
            DebugLog.log("[TIFFManager].getTIFFDimension() version=" + version);
        }

        // The offset must leave room for the 2-byte entry count; for a 100-byte source, next may
        // be at most 98, and an offset with bit 31 set shows up here as negative.
        if (next < 0 || next > length - 2) {
            return bound;
        }

        // read the entry count of the first IFD
        int entryCount;
        if (littleEndian) {
            // For example, little-endian bytes 0x0C 0x00 at next give 12 entries.
            entryCount = ((0xFF & byte_source.byteAt(next + 1)) << 8) + ((0xFF & byte_source.byteAt(next)) << 0);
        } else {
            entryCount = ((0xFF & byte_source.byteAt(next)) << 8) + ((0xFF & byte_source.byteAt(next + 1)) << 0);
        }
        // Entries start right after the 2-byte count.
        entryIdx = next + 2;

        // The walk stops after entryCount entries or when a full 12-byte entry would run past the
        // end of the data.
        while (entryCount-- > 0 && entryIdx <= length - 12) {

            if (littleEndian) {
                tagId = ((0xFF & byte_source.byteAt(entryIdx + 1)) << 8) + ((0xFF & byte_source.byteAt(entryIdx)) << 0);
                fieldType = ((0xFF & byte_source.byteAt(entryIdx + 3)) << 8) + ((0xFF & byte_source.byteAt(entryIdx + 2)) << 0);
                count = ((0xFF & byte_source.byteAt(entryIdx + 7)) << 24) + ((0xFF & byte_source.byteAt(entryIdx + 6)) << 16)
                        + ((0xFF & byte_source.byteAt(entryIdx + 5)) << 8) + ((0xFF & byte_source.byteAt(entryIdx + 4)) << 0);
            } else {
                tagId = ((0xFF & byte_source.byteAt(entryIdx)) << 8) + ((0xFF & byte_source.byteAt(entryIdx + 1)) << 0);
                fieldType = ((0xFF & byte_source.byteAt(entryIdx + 2)) << 8) + ((0xFF & byte_source.byteAt(entryIdx + 3)) << 0);
                count = ((0xFF & byte_source.byteAt(entryIdx + 4)) << 24) + ((0xFF & byte_source.byteAt(entryIdx + 5)) << 16)
                        + ((0xFF & byte_source.byteAt(entryIdx + 6)) << 8) + ((0xFF & byte_source.byteAt(entryIdx + 7)) << 0);
            }
            if (DebugLog.enabled) {
                DebugLog.log("[TIFFManager].getTIFFDimension() count=" + count);
            }

            // The value field starts 8 bytes into the entry; only BYTE (1), SHORT (3) and LONG (4)
            // types are decoded from it.
            switch (fieldType) {
                case 0x1: // [1] byte 0-255

                    if (littleEndian) {
                        value = 0xFF & (byte_source.byteAt(entryIdx + 8));
                    } else {
                        value = 0xFF & byte_source.byteAt(entryIdx + 8);
                    }
                    break;

                case 0x3: // [1] short

                    if (littleEndian) {
                        // For example, little-endian bytes 0x20 0x03 at offsets 8 and 9 give
                        // 0x0320, which is 800.
                        value = 0xFFFF
                                & ((0xFF & byte_source.byteAt(entryIdx + 9)) << 8)
                                        + ((0xFF & byte_source.byteAt(entryIdx + 8)) << 0);
                    } else {
                        value = 0xFFFF
                                & ((0xFF & byte_source.byteAt(entryIdx + 8)) << 8)
                                        + ((0xFF & byte_source.byteAt(entryIdx + 9)) << 0);
                    }
                    break;

                case 0x4: // [1] int

                    if (littleEndian) {
                        // Assembles all four value bytes into a 32-bit int, least significant byte
                        // at offset 8.
                        value = 0xFFFFFFFF
                                & ((0xFF & byte_source.byteAt(entryIdx + 11)) << 24)
                                        + ((0xFF & byte_source.byteAt(entryIdx + 10)) << 16)
                                        + ((0xFF & byte_source.byteAt(entryIdx + 9)) << 8)
                                        + ((0xFF & byte_source.byteAt(entryIdx + 8)) << 0);
                    } else {
                        value = 0xFFFFFFFF
                                & ((0xFF & byte_source.byteAt(entryIdx + 8)) << 24)
                                        + ((0xFF & byte_source.byteAt(entryIdx + 9)) << 16)
                                        + ((0xFF & byte_source.byteAt(entryIdx + 10)) << 8)
                                        + ((0xFF & byte_source.byteAt(entryIdx + 11)) << 0);
                    }
                    break;
                default:

                    break;
            }

            // Clearing the flag records that width was found, which the early exit below relies
            // on.
            if (tagId == 0x100) { // image width tag
                letWidth = false;
                width = value;
            }
            if (tagId == 0x101) { // image height tag
                letHeight = false;
                height = value;
            }

            // Once both tags are seen, the scan ends without reading later entries.
            if (false == letWidth && false == letHeight) {
                break;
            }
            // Each IFD entry is 12 bytes, so this lands on the next entry's tag.
            entryIdx += 12;

        }

        // Either side stays 0 when its tag was absent or its type was not decoded above.
        bound.setSize(width, height);
        return bound;
    }
}
