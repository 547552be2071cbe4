/*
 * Clones one repository into a target directory after making sure that its parent exists, then
 * hands back the listener given at construction. getCommands reports the target directory as the
 * only entry. execute runs CloneOperation in the parent directory, using the runner from the
 * supplier and the status of the output.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Clones a Git repository into a new directory with CloneOperation, then goes on with the given callback. */
final class GitCloneCommand implements CommandConstants<Object> {
  @NotNull
  private final Url url;
  @NotNull
  private final File directory;
  @NotNull
  private final GitRunnerSupplier git;
  @NotNull
  private final ActionListener callback;

  GitCloneCommand(@NotNull Url url, @NotNull File directory, @NotNull GitRunnerSupplier git, @NotNull ActionListener callback) {
    this.url = url;
    this.directory = directory;
    this.git = git;
    this.callback = callback;
  }

  @NotNull
  public Set getCommands() {
    return Collections.singleton(directory);
  }

  public ActionListener execute(Object registry, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                @NotNull CancellationChecker cancellationChecker) throws AppException {
    final File parent = directory.getAbsoluteFile().getParentFile();
    // An existing parent is accepted as it is; mkdirs also creates missing ancestors, and a false
    // result means that creation failed.
    if (!parent.isDirectory() && !parent.mkdirs()) {
      throw new AppException("Could not create the directory '" + parent.getAbsolutePath() + "'.");
    }
    new CloneOperation(parent, git.getRunner()).cloneRepository(url, directory, output.getStatus(), failureHandler, cancellationChecker);
    // this.callback is the listener from the constructor, not the CommandCallback parameter of
    // this method.
    return this.callback;
  }
}
