/*
 * Filters git's stderr through a set of progress parsers before normal handling. Each line that no
 * parser claims is stored as error text, and the three result methods use that text, with
 * fallbacks when there is none.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The output of a git command: progress lines go to their parsers, the rest to the handler; its errors make the failure. */
public final class ProgressOutput extends CommandOutput {
  private final ProgressParser[] parsers;

  public ProgressOutput(@NotNull OutputHandler output, ProgressParser... parsers) {
    super(output);
    this.parsers = parsers;
  }

  @Override
  public void onStderr(@NotNull String line) {
    // The first parser whose prefix matches swallows the line, even when it has no counts, so a
    // progress line never becomes error text.
    for (ProgressParser parser : parsers) {
      if (parser.parse(line)) {
        return;
      }
    }
    appendStderr(line);
    super.onStderr(line);
  }

  public boolean isStatusLine(@NotNull String line) {
    for (ProgressParser parser : parsers) {
      if (parser.matches(line)) {
        return true;
      }
    }
    return false;
  }

  @NotNull
  public String getOutput() {
    final String error = getStderr();
    // Returns only the stored error text, or an empty string when there is none.
    return error != null ? error : "";
  }

  @NotNull
  public String getMessage(int exitCode) {
    final String error = getStderr();
    return error != null ? error : "Command failed with exit code " + exitCode + ".";
  }

  @NotNull
  public CommandException2 createFailure(@NotNull String command, int exitCode) {
    final String error = getStderr();
    // With no stored error, the message is built from the command and exit code: "fetch" with 128
    // gives "git fetch failed (return code 128)".
    return new CommandException2(error != null ? error : "git " + command + " failed (return code " + exitCode + ")", null);
  }
}
