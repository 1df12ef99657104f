package com.tf.common.imageutil.mf.gdi;

import java.awt.Color;

/**
 * The defaults of a GDI device context, which DeviceState.applyDefaults puts in place.
 */
public class DefaultState {

    /** WHITE_BRUSH */
    final PaintStyle brush = new Brush(Color.white);

    /** BLACK_PEN */
    final PaintStyle pen = new NullPaintStyle(0, 1, Color.black);

    /** The system font */
    final PaintStyle font = new FontSpec(-12, 0, 0, 0, false, false, false, 0, (byte) 0, "SansSerif");

    final Color bkColor = Color.white;

    final Color textColor = Color.black;

    /** OPAQUE */
    final int bkMode = 2;

    /** ALTERNATE */
    final int polyFillMode = 1;

    /** R2_COPYPEN */
    final int rop2 = 13;

    /** TA_LEFT | TA_TOP */
    final int textAlign = 0;

    /** AD_COUNTERCLOCKWISE */
    final int arcDirection = 1;

    /** MM_TEXT */
    final int mapMode = 1;
}
