package com.tf.common.imageutil.mf.emr;

import com.tf.common.imageutil.mf.MetafileInputStream;
import com.tf.common.imageutil.mf.MetafileRecord;

import java.io.IOException;

/**
 * A record whose one parameter is a 32-bit value: a mode or an object index.
 */
public abstract class EmrValueRecord extends MetafileRecord {

    /** The record's value */
    protected int value;

    @Override
    protected void readBody(MetafileInputStream in) throws IOException {
        value = in.readInt();
    }
}
