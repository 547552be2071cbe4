/*
 * Optional sink for ssh diagnostics: log prints and flushes each message to the current stream and
 * does nothing while none is set.
 */
package com.miratra.dvcs.transport.ssh;

import java.io.PrintStream;

import org.jetbrains.annotations.Nullable;

public final class SshLogging {

    @Nullable
    private static volatile PrintStream logStream;

    private SshLogging() {
    }

    public static void setLogStream(@Nullable PrintStream stream) {
        logStream = stream;
    }

    public static void log(String message) {
        // Reading the volatile field once means a concurrent reset to null cannot strike between
        // the check and the use.
        final PrintStream stream = logStream;
        if (stream != null) {
            stream.println(message);
            stream.flush();
        }
    }
}
