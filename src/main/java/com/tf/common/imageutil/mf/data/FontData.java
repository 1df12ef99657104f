package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A LOGFONTW: the attributes of a logical font.
 */
public class FontData {

    private final int height;
    private final int width;
    private final int escapement;
    private final int orientation;
    private final int weight;
    private final boolean italic;
    private final boolean underline;
    private final boolean strikeOut;
    private final int charset;
    private final int outputPrecision;
    private final String faceName;

    /**
     * Reads a LOGFONTW.
     * @param in the metafile stream
     * @throws IOException
     */
    public FontData(MetafileInputStream in) throws IOException {
        height = in.readInt();
        width = in.readInt();
        escapement = in.readInt();
        orientation = in.readInt();
        weight = in.readInt();
        byte[] b = in.readBytes(8);
        italic = b[0] != 0;
        underline = b[1] != 0;
        strikeOut = b[2] != 0;
        charset = b[3] & 0xff;
        outputPrecision = b[4] & 0xff;
        String name = new String(in.readBytes(64), StandardCharsets.UTF_16LE);
        int end = name.indexOf('\0');
        faceName = end < 0 ? name : name.substring(0, end);
    }

    /**
     * @return the height in logical units; a negative height is the character height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @return the average character width in logical units, 0 for the default
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return the angle of the text's base line, in tenths of degrees
     */
    public int getEscapement() {
        return escapement;
    }

    /**
     * @return the angle of each character's base line, which where set is the angle text is drawn at, in tenths
     *         of degrees
     */
    public int getEscapementOverride() {
        return orientation;
    }

    /**
     * @return the angle of each character's base line, in tenths of degrees
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * @return whether the weight is bold (600 or more)
     */
    public boolean isBold() {
        return weight >= 600;
    }

    /**
     * @return whether the font is italic
     */
    public boolean isItalic() {
        return italic;
    }

    /**
     * @return whether the font is underlined
     */
    public boolean isUnderline() {
        return underline;
    }

    /**
     * @return whether the font is struck out
     */
    public boolean isStrikeOut() {
        return strikeOut;
    }

    /**
     * @return the character set
     */
    public int getCharset() {
        return charset;
    }

    /**
     * @return the output precision
     */
    public int getOutputPrecision() {
        return outputPrecision;
    }

    /**
     * @return the typeface name
     */
    public String getFaceName() {
        return faceName;
    }
}
