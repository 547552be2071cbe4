/*
 * Runs git gc with optional flags and reports progress from lines starting with "Removing
 * duplicate objects: " to the given FailureHandler.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GcOperation extends RepositoryOperation2 {

  public GcOperation(@NotNull Location location, @NotNull GitRunner runner) {
    super(location, runner);
  }

  public void runGc(boolean prune, boolean aggressive, @NotNull OutputHandler listener, FailureHandler failures) {
    final List<String> arguments = new ArrayList<>();

    // --prune=now drops unreachable loose objects regardless of their age instead of waiting out
    // git's default grace period.
    if (prune)
      arguments.add("--prune=now");
    if (aggressive)
      arguments.add("--aggressive");

    runCommand("gc", arguments, listener, ProgressParser.create(failures, "Removing duplicate objects: "));
  }
}
