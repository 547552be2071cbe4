/*
 * Starts two background tasks through the client factory, one for each output stream of the
 * process, and each reads its stream line by line until the stream ends. Lines are logged at debug
 * level when that is enabled and otherwise dropped, but they are always read.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.jetbrains.annotations.NotNull;

/** Reads a started process's output and error streams in the background so that it never blocks on them. */
final class ProcessMonitor {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.process");

  private ProcessMonitor() {
  }

  public static void monitor(@NotNull Process process, @NotNull ClientFactory clientFactory) {
    clientFactory.submit(() -> drain(process.getInputStream(), "out"));
    clientFactory.submit(() -> drain(process.getErrorStream(), "err"));
  }

  private static void drain(@NotNull InputStream stream, @NotNull String name) {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
      // Each line is read whether or not debug logging is on, so the stream keeps draining; the
      // loop ends when the stream closes.
      for (String line = reader.readLine(); line != null; line = reader.readLine()) {
        if (log.isDebugEnabled()) {
          log.debug(name + ": " + line);
        }
      }
    }
    catch (IOException ex) {
      // A read failure ends that stream's task after a debug message; the try block closes the
      // reader either way.
      log.debug("Reading process " + name + " failed: " + ex.getMessage());
    }
  }
}
