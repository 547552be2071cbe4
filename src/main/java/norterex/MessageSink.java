/*
 * Takes posted message texts and offers an optional restart.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface MessageSink {

    void postMessage(@NotNull String message);

    boolean canRestart();

    void restart();
}
