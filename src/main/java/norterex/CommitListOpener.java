/*
 * Turns a list of commits into repository openers. open walks the repositories yielded by a
 * RepositoryIterable over the list and asks CompareCallbacks for an ActionListener for each one.
 * It then bundles the non-null listeners into a CommitListAction. runCommand is the untyped entry
 * point that casts its first argument and delegates to open. CommitListRunnable creates this
 * command per batch and schedules it on the command runner.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class CommitListOpener implements CommandFactory {
  @NotNull
  private final CompareCallbacks consumer;
  @NotNull
  private final List commits;

  public CommitListOpener(@NotNull List commits, @NotNull CompareCallbacks consumer) {
    if (commits == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (consumer == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    this.commits = commits;
    this.consumer = consumer;
  }

  public ActionListener open(@NotNull CommandFactoryProvider factory, @NotNull FailureHandler rpcFactory, @NotNull CancellationChecker checker, @NotNull OwnerWindow owner) throws AppException {
    if (factory == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (rpcFactory == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (checker == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (owner == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    DebugLog.debug("Open " + commits);
    List<ActionListener> openers = new ArrayList<ActionListener>();
    for (RepositoryEntry2 repository : (Iterable<RepositoryEntry2>) new RepositoryIterable(commits, rpcFactory)) {
      // Cancellation is checked before each repository is opened, so it can take effect between
      // repositories rather than only after the whole loop.
      CancellationUtil.checkCanceled(checker);
      ActionListener opener = consumer.openRepository(repository, owner);
      // Repositories for which the consumer returns null are left out of the combined action.
      if (opener != null)
        openers.add(opener);
    }
    return new CommitListAction(this, openers);
  }

  public ActionListener runCommand(Object factory, FailureHandler rpcFactory, CancellationChecker checker, OwnerWindow owner) throws AppException {
    return open((CommandFactoryProvider) factory, rpcFactory, checker, owner);
  }
}
