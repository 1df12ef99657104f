package com.tf.common.imageutil.mf;

import java.io.IOException;

/**
 * Thrown when the data is not a metafile that can be read.
 */
public class MetafileFormatException extends IOException {

    /**
     * Constructs a MetafileFormatException.
     * @param message the detail message
     */
    public MetafileFormatException(String message) {
        super(message);
    }
}
