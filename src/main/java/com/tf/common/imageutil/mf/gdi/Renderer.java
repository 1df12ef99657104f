package com.tf.common.imageutil.mf.gdi;

/**
 * A renderer that metafile records are played on.
 */
public interface Renderer {
}
