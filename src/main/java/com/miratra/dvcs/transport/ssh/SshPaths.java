package com.miratra.dvcs.transport.ssh;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public final class SshPaths {

    private SshPaths() {
    }

    /** The directory of the user's SSH setup, ~/.ssh. */
    @NotNull
    public static File getSshDirectory() {
        return new File(System.getProperty("user.home"), ".ssh");
    }
}
