package com.tf.common.imageutil.mf.gdi;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A logical font.
 */
public class FontSpec extends PaintStyle {

    /** The font families installed */
    private static Set<String> families;

    /** Whether text is underlined */
    public boolean underline;

    /** Whether text is struck out */
    public boolean strikeout;

    private final int height;
    private final int escapement;
    private final int charSet;
    private final Font font;

    /**
     * Constructs a logical font.
     * @param height the height in output pixels: a negative height is the character height, a positive one the
     *            cell height, 0 the default
     * @param width the average character width
     * @param escapement the angle of the text base line in tenths of degrees
     * @param orientation the angle of each character's base line; the text angle is the escapement
     * @param bold whether the font is bold
     * @param italic whether the font is italic
     * @param underline whether the font is underlined
     * @param charSet the character set
     * @param outputPrecision the output precision; not used
     * @param faceName the typeface; a logical family is used where it is not installed
     */
    public FontSpec(int height, int width, int escapement, int orientation, boolean bold, boolean italic,
            boolean underline, int charSet, byte outputPrecision, String faceName) {
        super(null, width);
        this.height = height;
        this.escapement = escapement;
        this.underline = underline;
        this.charSet = charSet;
        Font base = new Font(family(faceName), (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), 1);
        LineMetrics cell = base.getLineMetrics("X", new FontRenderContext(null, true, true));
        font = base.deriveFont(height < 0 ? -height : height == 0 ? 12f : height / (cell.getAscent()
                + cell.getDescent()));
    }

    private static synchronized String family(String faceName) {
        if (families == null) {
            families = new HashSet<>(Arrays.asList(
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        }
        if (faceName == null || families.contains(faceName)) {
            return faceName == null ? Font.SANS_SERIF : faceName;
        }
        if (faceName.matches("(?i).*(courier|mono|consol).*")) {
            return Font.MONOSPACED;
        }
        return faceName.matches("(?i).*(times|roman|serif).*") && !faceName.matches("(?i).*sans.*")
                ? Font.SERIF : Font.SANS_SERIF;
    }

    /**
     * Sets the font and the text angle.
     */
    public void apply(Graphics2D g, DeviceState state) {
        g.setFont(font);
        state.setTextAngle(Math.toRadians(escapement / 10.0));
    }

    /**
     * @return the character set
     */
    public int getCharset() {
        return charSet;
    }

    /**
     * @return the width of the underline and strikeout lines
     */
    public int getLineWidth() {
        return Math.max(1, Math.abs(height) / 14);
    }
}
