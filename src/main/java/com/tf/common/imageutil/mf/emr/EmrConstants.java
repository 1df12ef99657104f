package com.tf.common.imageutil.mf.emr;

/**
 * Constants of the EMF records.
 */
public interface EmrConstants {

    /** The high bit of an object index that selects a stock object */
    int STOCK_OBJECT = 0x80000000;

    /** NULL_PEN, the stock pen that draws nothing */
    int NULL_PEN = STOCK_OBJECT | 8;

    /** RGN_COPY: the region replaces the clip */
    int RGN_COPY = 5;
}
