/*
 * Buffers a command's output and error lines under one lock and replays them to another handler
 * once the outcome is known. On success the two streams stay apart; on failure both go to the
 * listener's error stream. Either way the listener is flushed and the buffers are emptied, so a
 * second replay sends nothing.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Keeps the output of a command while it runs and hands it on once the command has succeeded or failed. */
final class ProgressTracker implements OutputHandler {
  private final List<String> stdout = new ArrayList<>();
  private final List<String> stderr = new ArrayList<>();

  /**
   * Each element becomes text through String.valueOf, so a null element is buffered as the text
   * null.
   */
  public synchronized void onLines(@NotNull List lines) {
    for (Object line : lines) {
      stdout.add(String.valueOf(line));
    }
  }

  public synchronized void onStdout(@NotNull String line) {
    stdout.add(line);
  }

  public synchronized void onStderr(@NotNull String line) {
    stderr.add(line);
  }

  public void flush() {
  }

  public synchronized void succeeded(@NotNull OutputHandler listener) {
    for (String line : stdout) {
      listener.onStdout(line);
    }
    for (String line : stderr) {
      listener.onStderr(line);
    }
    listener.flush();
    clear();
  }

  public synchronized void failed(@NotNull OutputHandler listener) {
    for (String line : stdout) {
      listener.onStderr(line);
    }
    for (String line : stderr) {
      listener.onStderr(line);
    }
    listener.flush();
    clear();
  }

  private void clear() {
    stdout.clear();
    stderr.clear();
  }
}
