/*
 * Writes log messages to a print stream as one line of level, logger name and message, followed by
 * any stack trace, flushing after each message.
 */
package norterex;

import java.io.PrintStream;

import org.jetbrains.annotations.NotNull;

public final class LogStream {

    private final PrintStream stream;
    private final LogLevel level;

    public LogStream(@NotNull PrintStream stream, @NotNull LogLevel level) {
        this.stream = stream;
        this.level = level;
    }

    public boolean accepts(@NotNull LogLevel messageLevel) {
        // A message passes when its level compares equal to or above the threshold; write does not
        // call this itself, so callers filter first.
        return messageLevel.compareTo(level) >= 0;
    }

    public synchronized void write(@NotNull String loggerName, @NotNull LogLevel messageLevel, String message, Throwable throwable) {
        stream.println(messageLevel + " " + loggerName + ": " + message);
        if (throwable != null) {
            // The stack trace goes to the same stream, inside the lock, so it stays next to its
            // message line.
            throwable.printStackTrace(stream);
        }
        stream.flush();
    }
}
