/*
 * Logs JNA's version and pointer size when init is called. If the JNA classes or native library
 * cannot be loaded, the LinkageError is logged as a warning instead of being thrown.
 */
package com.miratra.dvcs.core.util.jna;

import norterex.Logger2;
import norterex.LoggerFactory;

public final class JnaSetup {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.jna");

    private JnaSetup() {
    }

    public static void init() {
        try {
            LOG.info("JNA " + com.sun.jna.Native.VERSION + " loaded, pointer size " + com.sun.jna.Native.POINTER_SIZE);
        } catch (LinkageError e) {
            LOG.warn("JNA not available: " + e);
        }
    }
}
