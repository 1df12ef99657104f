package com.tf.common.i18n;

import java.nio.charset.Charset;

/**
 * Decodes text by the Windows character sets of fonts.
 */
public final class CharsetUtil {

    private CharsetUtil() {
    }

    /**
     * @param bytes the text
     * @param charSet the Windows character set (ANSI 0, DEFAULT 1, SYMBOL 2, SHIFTJIS 128, ...)
     * @return the text decoded with the Java charset of the character set
     */
    public static String decode(byte[] bytes, int charSet) {
        return new String(bytes, Charset.forName(javaCharset(charSet)));
    }

    private static String javaCharset(int charSet) {
        switch (charSet) {
            case 2: return "ISO-8859-1";
            case 128: return "Shift_JIS";
            case 129: return "x-windows-949";
            case 134: return "GBK";
            case 136: return "Big5";
            case 161: return "windows-1253";
            case 162: return "windows-1254";
            case 177: return "windows-1255";
            case 178: return "windows-1256";
            case 186: return "windows-1257";
            case 204: return "windows-1251";
            case 222: return "x-windows-874";
            case 238: return "windows-1250";
            default: return "windows-1252";
        }
    }
}
