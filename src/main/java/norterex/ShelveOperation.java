/*
 * Runs the shelve command for one repository entry with the name and append flag from the
 * constructor, then reports a full refresh to the callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Puts the changes of a Mercurial working copy to a shelf (hg shelve). */
final class ShelveOperation extends OperationBase2 {
  @NotNull
  private final String name;
  private final boolean append;

  ShelveOperation(@NotNull Location location, @NotNull String name, boolean append) {
    super(location);
    this.name = name;
    this.append = append;
  }

  @Override
  protected void execute(@NotNull RepositoryEntry2 entry, @NotNull CommandFactory2 factory, @NotNull OutputSink output,
                         @NotNull CommandCallback callback, @NotNull FailureHandler failures,
                         @NotNull CancellationChecker checker) throws AppException {
    LOG.debug("Shelve " + entry + " (name=" + name + ";append=" + append + ")");
    // Shelving happens before the callback, so the full refresh reads the state after the shelve.
    // The command's output goes to the output sink's status.
    factory.createStatusCommand().shelve(name, false, append, output.getStatus());
    callback.onResult(entry, RefreshMode.FULL, false);
  }
}
