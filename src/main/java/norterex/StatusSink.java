/*
 * Takes a log message together with an optional ImageConsumer.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StatusSink {

    void log(@NotNull String message, @Nullable ImageConsumer display);
}
