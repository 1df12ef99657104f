package com.tf.common.debug;

/**
 * The debug log, written to standard error.
 */
public class DebugLog {

    /** Whether debug output is on: the system property "com.tf.common.debug" set to true, off by default */
    public static final boolean enabled = Boolean.getBoolean("com.tf.common.debug");

    /**
     * Writes a line to standard error.
     * @param message the line
     */
    public static void log(String message) {
        System.err.println(message);
    }
}
