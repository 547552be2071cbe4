/*
 * Passes all output on to a delegate handler and gives subclasses two buffers to collect stdout
 * and stderr lines into. createException turns what was collected into a CommandException2, using
 * stdout as the message and stderr as the detail.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class CommandOutput extends ForwardingOutput {
  private final StringBuilder stdout;
  private final StringBuilder stderr;

  protected CommandOutput(@NotNull OutputHandler output) {
    super(output);

    stdout = new StringBuilder();
    stderr = new StringBuilder();
  }

  public String getStdout(int ignoreCode) {
    // Returns null, not an empty string, when no stdout line has been collected.
    return stdout.length() > 0 ? stdout.toString() : null;
  }

  public String getStderr() {
    return stderr.length() > 0 ? stderr.toString() : null;
  }

  protected final void appendStdout(String line) {
    // A newline goes only between lines, so appending "a" then "b" gives "a\nb" with no trailing
    // newline.
    if (stdout.length() > 0)
      stdout.append("\n");
    stdout.append(line);
  }

  protected final void appendStderr(String line) {
    if (stderr.length() > 0)
      stderr.append("\n");
    stderr.append(line);
  }

  public final CommandException2 createException(String method, int returnCode) {
    // Collected stdout becomes the message when there is any; otherwise method "push" with code 1
    // gives "push failed (return code 1)".
    String message = getStdout(returnCode);
    if (message == null)
      message = method + " failed (return code " + returnCode + ")";
    String error = getStderr();
    return new CommandException2(message, error);
  }
}
