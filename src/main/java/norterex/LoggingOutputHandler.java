/*
 * Decorator that logs each stdout and stderr line at debug level before forwarding it; onLines and
 * flush pass through unlogged. wrap returns the handler unchanged when the logger is disabled, so
 * no wrapper is added then.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LoggingOutputHandler extends ForwardingOutput {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.command.logging");

  public static OutputHandler wrap(@NotNull OutputHandler output) {
    return log.isEnabled() ? new LoggingOutputHandler(output) : output;
  }

  private LoggingOutputHandler(@NotNull OutputHandler output) {
    super(output);
  }

  @Override
  public void onStdout(@NotNull String line) {
    log.debug("stdout: " + line);

    super.onStdout(line);
  }

  @Override
  public void onStderr(@NotNull String line) {
    log.debug("stderr: " + line);

    super.onStderr(line);
  }
}
