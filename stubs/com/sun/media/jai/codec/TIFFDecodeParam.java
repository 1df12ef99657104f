/*
 * A stand-in for Sun's JAI codec, handing on to the JDK's TIFF reader: only the members called here.
 */
package com.sun.media.jai.codec;

/**
 * The options of TIFF decoding; the JDK's TIFF reader decodes with its defaults, so none are set.
 */
public class TIFFDecodeParam {
}
