/*
 * Handler that drops stdout lines, line batches and flush calls, and sends each stderr line to the
 * shared log at debug level.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class QuietOutputHandler implements OutputHandler {
  @Override
  public void onLines(@NotNull List lines) {
  }

  @Override
  public void onStdout(@NotNull String line) {
  }

  @Override
  public void onStderr(@NotNull String line) {
    LOG.debug(line);
  }

  @Override
  public void flush() {
  }
}
