/*
 * Receives command output and error text and reports its output status; NONE discards everything.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface OutputSink {
  @NotNull
  OutputSink NONE = new NullOutputSink();

  OutputHandler getStatus();

  void appendOutput(@NotNull String data);

  void appendError(@NotNull String errorOutput);
}
