package com.tf.common.awt;

import java.awt.Graphics2D;

/**
 * Wraps the graphics that a renderer draws through.
 */
public final class GraphicsWrapper {

    private GraphicsWrapper() {
    }

    /**
     * @param g the graphics
     * @return the graphics to draw through: the graphics as given
     */
    public static Graphics2D wrap(Graphics2D g) {
        return g;
    }
}
