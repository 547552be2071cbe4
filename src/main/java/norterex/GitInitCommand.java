/*
 * A command that runs a Git init in one directory and then hands back its stored callback as the
 * next action.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Initializes a new Git repository in a directory, then goes on with the given callback. */
final class GitInitCommand implements CommandConstants<Object> {
  @NotNull
  private final File directory;
  @NotNull
  private final GitRunnerSupplier git;
  @NotNull
  private final ActionListener callback;

  GitInitCommand(@NotNull File directory, @NotNull GitRunnerSupplier git, @NotNull ActionListener callback) {
    this.directory = directory;
    this.git = git;
    this.callback = callback;
  }

  @NotNull
  public Set getCommands() {
    // The target directory is the command's single item.
    return Collections.singleton(directory);
  }

  public ActionListener execute(Object registry, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                @NotNull CancellationChecker cancellationChecker) throws AppException {
    // The init runs synchronously and reports to the output's status. The callback given to the
    // constructor is returned, not the one passed to execute.
    new InitOperation(git.getRunner(), directory).init(output.getStatus());
    return this.callback;
  }
}
