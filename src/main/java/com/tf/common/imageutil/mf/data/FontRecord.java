package com.tf.common.imageutil.mf.data;

import com.tf.common.imageutil.mf.MetafileInputStream;

import java.io.IOException;

/**
 * The logical font of an EXTCREATEFONTINDIRECTW record.
 */
public class FontRecord {

    private final FontData fontData;

    /**
     * Reads the LOGFONTW that starts the record's font; what follows it is left to the record.
     * @param in the metafile stream
     * @throws IOException
     */
    public FontRecord(MetafileInputStream in) throws IOException {
        fontData = new FontData(in);
    }

    /**
     * @return the font's LOGFONTW
     */
    public FontData getFontData() {
        return fontData;
    }
}
