/*
 * A stand-in for Sun's JAI codec, handing on to the JDK's TIFF reader: only the members called here.
 */
package com.sun.media.jai.codecimpl;

import com.sun.media.jai.codec.TIFFDecodeParam;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Decodes the first image of a TIFF through the JDK's TIFF ImageIO reader.
 */
public class TIFFImageDecoder {

    private final InputStream input;

    /**
     * Constructs a TIFFImageDecoder.
     * @param input the TIFF
     * @param param the decoding options
     */
    public TIFFImageDecoder(InputStream input, TIFFDecodeParam param) {
        this.input = input;
    }

    /**
     * Decodes the first image.
     * @return the image, with the TIFF directory (the reader's image metadata) as its "tiff_directory" property
     * @throws IOException if the data is not a TIFF the reader can decode
     */
    public RenderedImage decodeAsRenderedImage() throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
        if (!readers.hasNext()) {
            throw new IOException("No TIFF reader");
        }
        ImageReader reader = readers.next();
        try {
            reader.setInput(new MemoryCacheImageInputStream(input));
            BufferedImage image = reader.read(0);
            Hashtable<String, Object> properties = new Hashtable<String, Object>();
            properties.put("tiff_directory", reader.getImageMetadata(0));
            return new BufferedImage(image.getColorModel(), image.getRaster(),
                    image.isAlphaPremultiplied(), properties);
        } finally {
            reader.dispose();
        }
    }
}
