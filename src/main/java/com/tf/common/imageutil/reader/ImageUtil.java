/*
 * Holds static helpers for raster images and metafiles: recognising a format from its leading
 * bytes, reading pixel size from the header without decoding, waiting for AWT image loading,
 * converting to ARGB, cropping and color-adjusting by an observer's settings, gunzipping byte
 * arrays and loading EMF resources. The format tests and dimension readers come in pairs, one over
 * a raw byte array marked deprecated and one over a ByteSource, with the same offsets, so a change
 * to one should be mirrored in the other. transformImage converts to ARGB, then crops, then hands
 * the result to applyFilter. The only shared state is a static Panel that MediaTracker needs as
 * its component.
 */
package com.tf.common.imageutil.reader;

import com.tf.common.debug.DebugLog;
import com.tf.common.imageutil.imagefilter.ColorAdjustFilter;
import com.tf.common.imageutil.mf.EmfReader;
import com.tf.common.util.ImageResources;
import com.thinkfree.io.ByteSource;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * The utility methods for image
 */
public class ImageUtil {
	
	/**
	 * Used only as the Component that each MediaTracker in waitForImage is bound to; it is shared
	 * by all callers and never shown.
	 */
	static private Panel panel = new Panel();
	
	/**
	 * The copy is TYPE_INT_RGB, so it has no alpha and transparent source pixels land on the
	 * buffer's initial black. The image is drawn unscaled at the origin, so a source larger than
	 * width by height is clipped and a smaller one leaves black margins.
	 */
	public static Image copyImage(Image image, int width, int height){
		BufferedImage buf = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = buf.createGraphics();
		g.drawImage(image, 0, 0, null);
		return buf;
	}
	
	/**
	 * Returns the argument itself when it is already an INT_ARGB BufferedImage, so callers may get
	 * a shared instance rather than a copy; any other image is redrawn into a new ARGB buffer of
	 * the same size.
	 */
	public static BufferedImage toArgbImage(Image image) {
		if ((image instanceof BufferedImage) &&
				((BufferedImage)image).getType() == BufferedImage.TYPE_INT_ARGB) {
			return (BufferedImage) image;
		}
		// getWidth(null) and getHeight(null) return -1 while the size is not yet known, so the
		// image should be fully loaded first, for example through waitForImage.
		BufferedImage argbImage = new BufferedImage(
				image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics g = argbImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		return argbImage;
	}

	/**
	 * Whether images are decoded through the JDK's ImageIO readers first:
	 * the system property "com.tf.common.imageutil.useImageConverter" set to true, off by default.
	 */
	public static boolean useImageConverter() {
		return Boolean.getBoolean("com.tf.common.imageutil.useImageConverter");
	}

	public static Image getUnknownImage() {
		return ImageResources.getImage("com/tf/common/imageutil/images/unknown.gif");
	}
	
	/**
	 * Loads unknown.emf relative to ImageUtil's class path root; the result is null when the
	 * resource is missing or cannot be read as EMF.
	 */
	public static com.tf.common.imageutil.mf.Metafile getUnknownMetafile() {
		return loadMetafile("com/tf/common/imageutil/images/unknown.emf");
	}
	
	/**
	 * Wait until Image decoding is completed.
	 * @return true if succeed to decode the image, false otherwise.
	 */
	public static boolean waitForImage(Image image, int timeOut) {
		// A negative timeout is rejected at once without touching the tracker.
		if (timeOut < 0){
			return false;
		}
		try {
			MediaTracker tracker = new MediaTracker(panel);
			tracker.addImage(image, 1);

			// Blocks for at most timeOut milliseconds; the wait can end with the image still
			// loading.
			tracker.waitForID(1, timeOut);
			// statusAll(false) reports without starting any load; anything but COMPLETE, such as
			// an error, an abort or a load still running after the timeout, is turned into an
			// exception so that one catch handles every failure.
			if (tracker.statusAll(false) != MediaTracker.COMPLETE) {
				throw new RuntimeException("Decoding failed");
			}
			return true;
		} catch (Exception ie) {
			if (DebugLog.enabled) {
				ie.printStackTrace(System.err);
			}
		}
		return false;
	}
	
	/**
	 * Apply masking color, brightness, contrast, gray and invert settings to the image.
	 * The image is returned unchanged when no setting differs from the default.
	 */
    public static BufferedImage applyFilter(BufferedImage im, com.tf.common.imageutil.ImageObserver observer) {
        if(im == null) {
            return null;
        }
        
        // Without an observer there are no settings to apply, so the image passes through
        // untouched.
        if(observer == null) {
            return im;
        }
        
        Color maskingColor = observer.getMaskingColor();
        int brightness = observer.getBrightness();
        int contrast = observer.getContrast();
        boolean isGray = observer.isGray();
        boolean isInvert = observer.isInvert();
        
        // 50 is the neutral value for both brightness and contrast; only when all five settings
        // are neutral is the filter skipped and the same instance returned.
        if ((maskingColor == null)
            && (brightness == 50)
            && (contrast == 50)
            && (isGray == false)
            && (isInvert == false)) {
            return im;
        }

        ColorAdjustFilter filter = new ColorAdjustFilter(maskingColor, brightness, contrast, isGray, isInvert);
        // The same image is given as both source and destination of the ColorAdjustFilter.
        im = filter.filter(im, im);
        return im;
    }
    
   	/**
   	 * Crops the image to the observer's crop box, expressed as fractions of origWidth and
   	 * origHeight, then applies its color settings. Unlike applyFilter, the observer must not be
   	 * null here because its crop values are read first.
   	 */
   	public static Image transformImage(Image image, com.tf.common.imageutil.ImageObserver observer, int origWidth, int origHeight) {
		Image resultImage = null;

		if (resultImage == null) {
			BufferedImage bi = toArgbImage(image);

			// A box of left 0, top 0, right 1, bottom 1 covers the whole image, so cropping runs
			// only when some edge differs from that.
			if ((observer.getCropLeft() != 0)
					|| (observer.getCropTop() != 0)
					|| (observer.getCropRight() != 1)
					|| (observer.getCropBottom() != 1)) {
				// Fractions become pixel edges by truncation: with origWidth 200, cropLeft 0.1 and
				// cropRight 0.9, left is 20 and right is 180, giving a sub image 160 pixels wide.
				int left = (int) (observer.getCropLeft() * origWidth);
				int top = (int) (observer.getCropTop() * origHeight);
				int right = (int) (observer.getCropRight() * origWidth);
				int bottom = (int) (observer.getCropBottom() * origHeight);

				BufferedImage sub = new BufferedImage(right - left, bottom - top,
						BufferedImage.TYPE_INT_ARGB);
				Graphics g = sub.createGraphics();
				// The full image is drawn scaled to origWidth by origHeight and shifted by the
				// negative crop origin, so only the crop box falls inside the sub image.
				g.drawImage(bi, -left, -top, origWidth, origHeight, null);
				bi = sub;
			}
			// Color settings are applied after the crop, so the filter works on the cropped pixels
			// only.
			resultImage = applyFilter(bi, observer);
		}
		return resultImage;
	}			
	
	/**
	 * Same as applyFilter, with the result typed as Image.
	 */
	public static Image filterImage(BufferedImage image, com.tf.common.imageutil.ImageObserver observer) {
		return applyFilter(image, observer);
	}			

	/**
	 * @deprecated Use {@link #readLittleEndianInt(ByteSource, int)}
	 */
	@Deprecated
	public static int readLittleEndianInt(byte[] buf, int idx) {
        int b3 = buf[idx + 3] & 0xff;
        int b2 = buf[idx + 2] & 0xff;
        int b1 = buf[idx + 1] & 0xff;
        int b0 = buf[idx] & 0xff;
        // The byte at idx is least significant: bytes 0x78 0x56 0x34 0x12 give 0x12345678. Four
        // bytes from idx must exist in the array.
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
	}
	
	/**
	 * Same assembly as the array version, reading through byteAt; idx to idx + 3 must lie within
	 * the source.
	 */
	public static int readLittleEndianInt(ByteSource buf, int idx) {
        int b3 = buf.byteAt(idx + 3) & 0xff;
        int b2 = buf.byteAt(idx + 2) & 0xff;
        int b1 = buf.byteAt(idx + 1) & 0xff;
        int b0 = buf.byteAt(idx) & 0xff;
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
	}
	
	public static int readBigEndianInt(byte[] buf, int idx) {
        int b3 = buf[idx] & 0xff;
        int b2 = buf[idx + 1] & 0xff;
        int b1 = buf[idx + 2] & 0xff;
        int b0 = buf[idx + 3] & 0xff;
        // The byte at idx is most significant: bytes 0x12 0x34 0x56 0x78 give 0x12345678.
        return (b3 << 24) | (b2 << 16) | (b1 << 8) | b0;
	}

	/**
	 * Decompresses the whole GZIP stream; -1 tells gunzipPrefix to read to the end.
	 */
	public static byte[] gunzip(byte buf[])	throws IOException {
		return gunzipPrefix(buf, -1);
	}

	/**
	 * If skipBytes == -1, then it will decompress the whole contents. Otherwise, it will return only
	 * skipBytes uncompressed bytes.
	 */
	public static byte[] gunzipPrefix(byte[] buf, int skipBytes) throws IOException {
		GZIPInputStream ins = new GZIPInputStream(new ByteArrayInputStream(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// The buffer is at least 1024 bytes and large enough to hold the whole prefix in one
		// piece, e.g. 4096 for a prefix of 4096 bytes.
		byte[] buffer = new byte[Math.max(1024, skipBytes)];
		int n = -1;
		if (skipBytes == -1) {
			while ((n = ins.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} else {
			// readNBytes keeps reading until skipBytes bytes arrive or the stream ends, so a
			// shorter stream yields a shorter array and a prefix of 0 yields an empty one.
			n = ins.readNBytes(buffer, 0, skipBytes);
			out.write(buffer, 0, n);
		}
		ins.close();
		out.close();
		return out.toByteArray();
	}

	/**
	 * @deprecated Use {@link #isGif(ByteSource)}
	 */
	@Deprecated
	public static boolean isGif(byte[] buf) {
		// Checks only the three signature letters, not the version that follows; the array must
		// hold at least three bytes.
		if (buf[0] == (byte) 'G' && buf[1] == (byte) 'I' && buf[2] == (byte) 'F') {
			return true;
		}
		return false;

	}
	
	public static boolean isGif(ByteSource buf) {
		if (buf.byteAt(0) == (byte) 'G' && buf.byteAt(1) == (byte) 'I' && buf.byteAt(2) == (byte) 'F') {
			return true;
		}
		return false;
	}
	
	/**
	 * @deprecated Use {@link #isPng(ByteSource)}
	 */
	@Deprecated
	public static boolean isPng(byte[] buf) {
		// Compares all eight bytes of the PNG file signature.
		if (buf[0] == (byte) 0x89 && buf[1] == (byte) 0x50 && buf[2] == (byte) 0x4e
				&& buf[3] == (byte) 0x47 && buf[4] == (byte) 0x0d && buf[5] == (byte) 0x0a
				&& buf[6] == (byte) 0x1a && buf[7] == (byte) 0x0a) {
			return true;
		}
		return false;
	}
	
	public static boolean isPng(ByteSource buf) {
		if (buf.byteAt(0) == (byte) 0x89 && buf.byteAt(1) == (byte) 0x50 && buf.byteAt(2) == (byte) 0x4e
				&& buf.byteAt(3) == (byte) 0x47 && buf.byteAt(4) == (byte) 0x0d && buf.byteAt(5) == (byte) 0x0a
				&& buf.byteAt(6) == (byte) 0x1a && buf.byteAt(7) == (byte) 0x0a) {
			return true;
		}
		return false;
	}
	
	/**
	 * @deprecated Use {@link #isBmp(ByteSource)}
	 */
	@Deprecated
	public static boolean isBmp(byte[] buf) {
		// The two letters B and M open a Windows bitmap file header.
		if (buf[0] == (byte) 'B' && buf[1] == (byte) 'M') {
			return true;
		}
		return false;
	}
	
	public static boolean isBmp(ByteSource buf) {
		if (buf.byteAt(0) == (byte) 'B' && buf.byteAt(1) == (byte) 'M') {
			return true;
		}
		return false;
	}
	
	/**
	 * Check JPEG/EXIF.<br>
	 * Since JPEG file has no header info, we only check JPEG SOI<br>
	 * @deprecated Use {@link #isJpeg(ByteSource)}
	 */
	@Deprecated
	public static boolean isJpeg(byte[] buf) {
		// A JPEG stream opens with the start of image marker 0xFF 0xD8; nothing further is
		// checked.
		if ((buf[0] & 0xff) == 0xff && (buf[1] & 0xff) == 0xd8) {
			return true;
		}
		return false;
	}
	
	public static boolean isJpeg(ByteSource buf) {
		if ((buf.byteAt(0) & 0xff) == 0xff && (buf.byteAt(1) & 0xff) == 0xd8) {
			return true;
		}
		return false;
	}
	
	/**
	 * @deprecated Use {@link #getImageDimension(ByteSource)}
	 */
	@Deprecated
	public static Dimension getImageDimension(byte[] buf) throws IOException {
		Dimension dimension = null;
		// A null array gives a null Dimension instead of an exception.
		if (buf != null) {
			// Formats are tried as PNG, GIF, BMP, then JPEG; the first signature that matches
			// picks the reader, and unmatched data raises IOException.
			if(isPng(buf)) {
				dimension = getPngDimension(buf);
			} else if(isGif(buf)) {
				dimension = getGifDimension(buf);
			} else if(isBmp(buf)) {
				dimension = getBmpDimension(buf);
			} else if(isJpeg(buf)){
				dimension = getJpegDimension(buf);
			} else {
				throw new IOException("Not supported image header!");
			}
		}

		return dimension;
	}
	
	public static Dimension getImageDimension(ByteSource buf) throws IOException {
		Dimension dimension = null;
		// Same order and failure as the array version, without the null case.
		if(isPng(buf)) {
			dimension = getPngDimension(buf);
		} else if(isGif(buf)) {
			dimension = getGifDimension(buf);
		} else if(isBmp(buf)) {
			dimension = getBmpDimension(buf);
		} else if(isJpeg(buf)){
			dimension = getJpegDimension(buf);
		} else {
			throw new IOException("Not supported image header!");
		}

		return dimension;
	}
	
	/**
	 * Walks the JPEG marker sections until a start-of-frame section is found
	 * and reads the image size from it.
	 * @deprecated Use {@link #getJpegDimension(ByteSource)}
	 */
	@Deprecated
	private static Dimension getJpegDimension(byte[] buf) throws IOException{
		byte b = 0;
		int width = 0;
		int height = 0;

		int len = buf.length;

		// Scans marker by marker from byte 2, just past the start of image marker, until a frame
		// header supplies the size.
		for (int position = 2; position < len; position++) { // from 2, because of SOI marker
			// skip till next start of jpeg section ( marked by 0xff )
			while((b & 0xff) != 0xff){
				// Advances to the next 0xFF; on later passes b already holds 0xFF from the jump
				// below, so this loop is skipped.
				b = buf[position];
				position++;
			}

			// skip all the 0xff padding bytes
			while ((b  & 0xff) == 0xff){
				// Consumes the 0xFF fill bytes and the marker code; afterwards b is the code and
				// position is at the section's first length byte.
				b = buf[position];
				position++;
			}

			// found next start of section, so decide what to do with it
			int section = b & 0xff;
			// Markers 0xC0 to 0xCF are start of frame headers except 0xC4, which defines Huffman
			// tables, and 0xCC, which defines arithmetic coding conditioning.
			if (section >= 0xc0 && section <= 0xcf && section != 0xc4
					&& section != 0xcc) {
				// skip the section length (2 bytes) and the sample precision (1 byte)
				int b0 = buf[position + 3] & 0xff;
				int b1 = buf[position + 4] & 0xff;
				if((b0 | b1) < 0){
					throw new EOFException();
				}
				// Height is big-endian at offsets 3 and 4 from the length field: bytes 0x01 0xE0
				// give 480, and width at 5 and 6 follows the same way.
				height = (b0 << 8) + (b1 << 0) & 0xffff;

				int b2 = buf[position + 5] & 0xff;
				int b3 = buf[position + 6] & 0xff;
				if((b2 | b3) < 0){
					throw new EOFException();
				}
				width = (b2 << 8) + (b3 << 0) & 0xffff;
					// break, if the image size section is obtained
					break;
			} else {
				// For any other section the two bytes at position are its big-endian length, which
				// counts those two bytes themselves.
				int b0 = buf[position] & 0xff;
				int b1 = buf[position + 1] & 0xff;
				if((b0 | b1) < 0){
					throw new EOFException();
				}
				// the section length includes its own 2 length bytes
				int sectionLen = (b0 << 8) + (b1 << 0) & 0xffff;
				// A length below 2 cannot be valid, so the scan stops and the width and height
				// stay 0.
				if (sectionLen < 2) {
					break;
				}
				// Jumping by the length lands on the next marker's 0xFF: a section whose length
				// bytes are 0x00 0x10 is skipped 16 bytes ahead.
				position += sectionLen;
				// Loading that 0xFF into b before the loop's own increment lets the skip loops
				// start on the next marker code rather than on the length bytes.
				b = buf[position];
			}
		}
		
		// The size is 0 by 0 when the scan ends without a frame header.
		return new Dimension(width, height);
	}
	
	/**
	 * Same marker walk as the array version, bounded by the source size.
	 */
	private static Dimension getJpegDimension(ByteSource buf) throws IOException{
		byte b = 0;
		int width = 0;
		int height = 0;

		int len = buf.size();

		for (int position = 2; position < len; position++) { // from 2, because of SOI marker
			// skip till next start of jpeg section ( marked by 0xff )
			while((b & 0xff) != 0xff){
				b = buf.byteAt(position);
				position++;
			}

			// skip all the 0xff padding bytes
			while ((b  & 0xff) == 0xff){
				b = buf.byteAt(position);
				position++;
			}

			// found next start of section, so decide what to do with it
			int section = b & 0xff;
			if (section >= 0xc0 && section <= 0xcf && section != 0xc4
					&& section != 0xcc) {
				// skip the section length (2 bytes) and the sample precision (1 byte)
				int b0 = buf.byteAt(position + 3) & 0xff;
				int b1 = buf.byteAt(position + 4) & 0xff;
				if((b0 | b1) < 0){
					throw new EOFException();
		        }
				height = (b0 << 8) + (b1 << 0) & 0xffff;

				int b2 = buf.byteAt(position + 5) & 0xff;
				int b3 = buf.byteAt(position + 6) & 0xff;
				if((b2 | b3) < 0){
					throw new EOFException();
		        }
				width = (b2 << 8) + (b3 << 0) & 0xffff;
					// break, if the image size section is obtained
					break;
			} else {
				int b0 = buf.byteAt(position) & 0xff;
				int b1 = buf.byteAt(position + 1) & 0xff;
				if((b0 | b1) < 0){
					throw new EOFException();
		        }
				// the section length includes its own 2 length bytes
				int sectionLen = (b0 << 8) + (b1 << 0) & 0xffff;
				if (sectionLen < 2) {
					break;
				}
				position += sectionLen;
				b = buf.byteAt(position);
			}
		}
		
		return new Dimension(width, height);
	}
	
	/**
	 * @deprecated Use {@link #getBmpDimension(ByteSource)}
	 */
	@Deprecated
	private static Dimension getBmpDimension(byte[] buf) throws IOException {
		// The bitmap file header is little-endian; the info header size at offsets 14 to 17
		// decides how width and height are stored.
		int b0 = 0;
		int b1 = 0;
		int b2 = 0;
		int b3 = 0;

		b0 = buf[2] & 0xff;
		b1 = buf[3] & 0xff;
		b2 = buf[4] & 0xff;
		b3 = buf[5] & 0xff;

		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}

		long fileSize = ((b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0))
				& 0xFFFFFFFF;

		b0 = buf[10] & 0xff;
		b1 = buf[11] & 0xff;
		b2 = buf[12] & 0xff;
		b3 = buf[13] & 0xff;

		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}

		long imageOffset = ((b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0))
				& 0xFFFFFFFFL;
		b0 = buf[14] & 0xff;
		b1 = buf[15] & 0xff;
		b2 = buf[16] & 0xff;
		// Offsets 14 to 17 hold the size of the header that follows the 14-byte file header.
		b3 = buf[17] & 0xff;

		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}

		long imageHeaderSize = ((b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0))
				& 0xFFFFFFFFL;


		int width = 0, height = 0;
		
		// a 12 byte header stores width and height as 16-bit values
		if (imageHeaderSize == 12) {
			// A 12-byte core header stores width at 18 and height at 20 as 16-bit values.
			b0 = buf[18] & 0xff;
			b1 = buf[19] & 0xff;

			if ((b0 | b1) < 0) {
				throw new EOFException();
			}
			// The short cast sign-extends, so bytes 0x00 0x80 give -32768 rather than 32768.
			width = (short) ((b1 << 8) + (b0 << 0));
			
			b0 = buf[20] & 0xff;
			b1 = buf[21] & 0xff;

			if ((b0 | b1) < 0) {
				throw new EOFException();
			}
			height = (short) ((b1 << 8) + (b0 << 0));
		} else {
			b0 = buf[18] & 0xff;
			b1 = buf[19] & 0xff;
			b2 = buf[20] & 0xff;
			b3 = buf[21] & 0xff;
			
			if ((b0 | b1 | b2 | b3) < 0) {
				throw new EOFException();
			}
			// Other headers store width at 18 and height at 22 as signed 32-bit values.
			width = (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
			
			b0 = buf[22] & 0xff;
			b1 = buf[23] & 0xff;
			b2 = buf[24] & 0xff;
			b3 = buf[25] & 0xff;

			if ((b0 | b1 | b2 | b3) < 0) {
				throw new EOFException();
			}
			// Bytes 0x9C 0xFF 0xFF 0xFF are -100 and give a height of 100.
			height = Math.abs((b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0)); // negative for a top-down bitmap
		}

		return new Dimension(width, height);
	}
	
	/**
	 * Same offsets and layout choice as the array version, read through byteAt.
	 */
	private static Dimension getBmpDimension(ByteSource buf) throws IOException {
		int b0 = 0;
		int b1 = 0;
		int b2 = 0;
		int b3 = 0;

		b0 = buf.byteAt(2) & 0xff;
		b1 = buf.byteAt(3) & 0xff;
		b2 = buf.byteAt(4) & 0xff;
		b3 = buf.byteAt(5) & 0xff;

		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}

		long fileSize = ((b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0))
				& 0xFFFFFFFF;

		b0 = buf.byteAt(10) & 0xff;
		b1 = buf.byteAt(11) & 0xff;
		b2 = buf.byteAt(12) & 0xff;
		b3 = buf.byteAt(13) & 0xff;

		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}

		long imageOffset = ((b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0))
				& 0xFFFFFFFFL;
		b0 = buf.byteAt(14) & 0xff;
		b1 = buf.byteAt(15) & 0xff;
		b2 = buf.byteAt(16) & 0xff;
		b3 = buf.byteAt(17) & 0xff;

		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}

		long imageHeaderSize = ((b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0))
				& 0xFFFFFFFFL;


		int width = 0, height = 0;
		
		// a 12 byte header stores width and height as 16-bit values
		if (imageHeaderSize == 12) {
			b0 = buf.byteAt(18) & 0xff;
			b1 = buf.byteAt(19) & 0xff;

			if ((b0 | b1) < 0) {
				throw new EOFException();
			}
			width = (short) ((b1 << 8) + (b0 << 0));
			
			b0 = buf.byteAt(20) & 0xff;
			b1 = buf.byteAt(21) & 0xff;

			if ((b0 | b1) < 0) {
				throw new EOFException();
			}
			height = (short) ((b1 << 8) + (b0 << 0));
		} else {
			b0 = buf.byteAt(18) & 0xff;
			b1 = buf.byteAt(19) & 0xff;
			b2 = buf.byteAt(20) & 0xff;
			b3 = buf.byteAt(21) & 0xff;
			
			if ((b0 | b1 | b2 | b3) < 0) {
				throw new EOFException();
			}
			width = (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
			
			b0 = buf.byteAt(22) & 0xff;
			b1 = buf.byteAt(23) & 0xff;
			b2 = buf.byteAt(24) & 0xff;
			b3 = buf.byteAt(25) & 0xff;

			if ((b0 | b1 | b2 | b3) < 0) {
				throw new EOFException();
			}
			height = Math.abs((b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0)); // negative for a top-down bitmap
		}

		return new Dimension(width, height);
	}

	/**
	 * @deprecated Use {@link #getGifDimension(ByteSource)}
	 */
	@Deprecated
	private static Dimension getGifDimension(byte[] buf) throws IOException {
		// The logical screen width and height are little-endian 16-bit values right after the
		// six-byte signature and version.
		int width = 0;
		int height = 0;
		
		int b0 = buf[6] & 0xff;
		int b1 = buf[7] & 0xff;
		if ((b0 | b1) < 0) {
			throw new EOFException();
		}
		// Bytes 0x40 0x01 at offsets 6 and 7 give a width of 320.
		width = (b1 << 8) + (b0 << 0) & 0xffff;

		b0 = buf[8] & 0xff;
		b1 = buf[9] & 0xff;
		if ((b0 | b1) < 0) {
			throw new EOFException();
		}
		height = (b1 << 8) + (b0 << 0) & 0xffff;

		return new Dimension(width, height);
	}
	
	private static Dimension getGifDimension(ByteSource buf) throws IOException {
		int width = 0;
		int height = 0;
		
		int b0 = buf.byteAt(6) & 0xff;
		int b1 = buf.byteAt(7) & 0xff;
		if ((b0 | b1) < 0) {
			throw new EOFException();
		}
		width = (b1 << 8) + (b0 << 0) & 0xffff;

		b0 = buf.byteAt(8) & 0xff;
		b1 = buf.byteAt(9) & 0xff;
		if ((b0 | b1) < 0) {
			throw new EOFException();
		}
		height = (b1 << 8) + (b0 << 0) & 0xffff;

		return new Dimension(width, height);
	}
	
	/**
	 * @deprecated Use {@link #getPngDimension(ByteSource)}
	 */
	@Deprecated
	private static Dimension getPngDimension(byte[] buf) throws IOException {
		// The IHDR chunk must follow the eight-byte signature; its big-endian length and type are
		// checked before width and height are read.
		int width = 0;
		int height = 0;
		
		int b0 = buf[8] & 0xff;
		int b1 = buf[9] & 0xff;
		int b2 = buf[10] & 0xff;
		int b3 = buf[11] & 0xff;
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		int cInt = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
		// IHDR always has a 13-byte payload, so any other length means the header is not where
		// this reader expects it.
		if (cInt != 0x0000000D) {
			throw new IOException("Bad length for IHDR chunk!");
		}

		b0 = buf[12] & 0xff;
		b1 = buf[13] & 0xff;
		b2 = buf[14] & 0xff;
		b3 = buf[15] & 0xff;
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		cInt = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
		// The four type bytes must spell IHDR in ASCII.
		if (cInt != 0x49484452) {
			throw new IOException("Bad type for IHDR chunk!");
		}

		b0 = buf[16] & 0xff;
		b1 = buf[17] & 0xff;
		b2 = buf[18] & 0xff;
		b3 = buf[19] & 0xff;
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		// Width and height are big-endian 32-bit values at offsets 16 and 20.
		width = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);

		b0 = buf[20] & 0xff;
		b1 = buf[21] & 0xff;
		b2 = buf[22] & 0xff;
		b3 = buf[23] & 0xff;
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		height = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);

		return new Dimension(width, height);
	}
	
	/**
	 * Same checks and offsets as the array version, read through byteAt.
	 */
	private static Dimension getPngDimension(ByteSource buf) throws IOException {
		int width = 0;
		int height = 0;
		
		int b0 = buf.byteAt(8) & 0xff;
		int b1 = buf.byteAt(9) & 0xff;
		int b2 = buf.byteAt(10) & 0xff;
		int b3 = buf.byteAt(11) & 0xff;
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		int cInt = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
		if (cInt != 0x0000000D) {
			throw new IOException("Bad length for IHDR chunk!");
		}

		b0 = buf.byteAt(12) & 0xff;
		b1 = buf.byteAt(13) & 0xff;
		b2 = buf.byteAt(14) & 0xff;
		b3 = buf.byteAt(15) & 0xff;
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		cInt = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
		if (cInt != 0x49484452) {
			throw new IOException("Bad type for IHDR chunk!");
		}

		b0 = buf.byteAt(16) & 0xff;
		b1 = buf.byteAt(17) & 0xff;
		b2 = buf.byteAt(18) & 0xff;
		b3 = buf.byteAt(19) & 0xff;
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		width = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);

		b0 = buf.byteAt(20) & 0xff;
		b1 = buf.byteAt(21) & 0xff;
		b2 = buf.byteAt(22) & 0xff;
		b3 = buf.byteAt(23) & 0xff;
		if ((b0 | b1 | b2 | b3) < 0) {
			throw new EOFException();
		}
		height = (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);

		return new Dimension(width, height);
	}

	/**
	 * Reads the stream to its end into memory and closes it; any IOException is printed and gives
	 * null rather than a partial array.
	 */
	private static byte[] readStream(InputStream in) {
		byte[] retBytes = null;
		BufferedInputStream bin = null;

		ByteArrayOutputStream bout = null;
		try {
			bin = new BufferedInputStream(in);
			bout = new ByteArrayOutputStream(1024);

			byte[] buff = new byte[1024];
			int byteRead = -1;

			// A read may return fewer than 1024 bytes, so only byteRead bytes are copied each
			// pass.
			while ((byteRead = bin.read(buff, 0, buff.length)) > -1) {
				bout.write(buff, 0, byteRead);
			}
			retBytes = bout.toByteArray();
		} catch (IOException e) {
			System.err.println(e.toString());
			retBytes = null;
		} finally {
			// Each close sits in its own try so that a failing close neither hides the result nor
			// skips the other close.
			try {
				if (bin != null) {
					bin.close();
				}
			} catch (Exception e) {
			}
			try {
				if (bout != null) {
					bout.close();
				}
			} catch (Exception e) {
			}
		}
		return retBytes;
	}

	/**
	 * Resolves the name against ImageUtil's class path root, with no applet fallback.
	 */
	public static com.tf.common.imageutil.mf.Metafile loadMetafile(String filename) {
		return loadMetafile(filename, ImageUtil.class);
	}
	
	/**
	 * Loads an EMF from the class path relative to obj's class, or obj itself when it is a Class;
	 * when that gives nothing and obj is an Applet, it retries from the applet's code base.
	 * Returns null when every attempt fails.
	 */
	public static com.tf.common.imageutil.mf.Metafile loadMetafile(String filename, Object obj) {
		EmfReader metafileData = null;

		String metafileResourcePath = filename;
		// A leading slash makes getResourceAsStream resolve from the class path root; backslashes
		// become slashes, so images\\a.emf becomes /images/a.emf, while a name already starting
		// with / keeps its backslashes.
		if (!filename.startsWith("/")) {
			metafileResourcePath = "/" + filename.replace('\\', '/');
		}
		byte[] dataBytes = null;
		InputStream metafileStream = null;
		// A Class argument anchors the lookup itself; any other object uses its runtime class.
		if (obj instanceof Class) {
			metafileStream =  ((Class)obj).getResourceAsStream(metafileResourcePath);
		} else {
			metafileStream =  obj.getClass().getResourceAsStream(metafileResourcePath);
		}
		// A missing resource gives a null stream, which leaves dataBytes null and skips parsing.
		if (metafileStream != null) {
			dataBytes = readStream(metafileStream);
		}
		try {
			if (dataBytes != null) {
				metafileData = new EmfReader(new ByteArrayInputStream(dataBytes), false);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The network retry uses the name as given, not the normalised resource path, resolved
		// against the applet's code base.
		if ((metafileData == null) && (obj instanceof Applet)) {
			URL documentBase = ((Applet)obj).getCodeBase();
			try {
				URL url = 
					new URL(documentBase, filename);
				InputStream is = url.openStream();
				dataBytes = readStream(is);
				metafileData = new EmfReader(new ByteArrayInputStream(dataBytes), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Null when neither the class path nor the applet code base produced a readable metafile.
		return metafileData;
	}
}
