/*
 * Line listener that also takes single stdout and stderr lines and a flush call. QUIET and CONSOLE
 * are shared handler instances, and LOG is the logger that QuietOutputHandler writes stderr lines
 * to.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface OutputHandler extends LineListener {
  public final Logger2 LOG = LoggerFactory.getLogger("norterex.core.command");

  final OutputHandler QUIET = new QuietOutputHandler();
  final OutputHandler CONSOLE = new ConsoleOutputHandler();

  void onStdout(@NotNull String line);

  void onStderr(@NotNull String line);

  void flush();
}
