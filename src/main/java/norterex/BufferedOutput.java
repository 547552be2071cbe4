/*
 * Records line batches, stdout lines and stderr lines in arrival order, and replays them to
 * another handler on flushTo, then clears them and flushes the target. Its own flush does nothing,
 * so no output leaves before flushTo.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/** Keeps a command's output until it is known whether to show it, then passes it on in order. */
final class BufferedOutput implements OutputHandler {
  /**
   * Each entry is a pair: null marks a batch of lines, TRUE a stdout line and FALSE a stderr line.
   */
  private final List<Object[]> events = new ArrayList<>();

  @Override
  public synchronized void onLines(@NotNull List lines) {
    // The batch is copied, so later changes to the caller's list do not alter what is replayed.
    events.add(new Object[] {null, new ArrayList(lines)});
  }

  @Override
  public synchronized void onStdout(@NotNull String line) {
    events.add(new Object[] {Boolean.TRUE, line});
  }

  @Override
  public synchronized void onStderr(@NotNull String line) {
    events.add(new Object[] {Boolean.FALSE, line});
  }

  @Override
  public void flush() {
  }

  public synchronized void flushTo(@NotNull OutputHandler out) {
    for (Object[] event : events) {
      if (event[0] == null) {
        out.onLines((List) event[1]);
      } else if ((Boolean) event[0]) {
        out.onStdout((String) event[1]);
      } else {
        out.onStderr((String) event[1]);
      }
    }
    events.clear();
    out.flush();
  }
}
