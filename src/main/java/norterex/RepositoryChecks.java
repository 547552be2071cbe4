/*
 * Stops an operation from starting while the repository has a merge-like operation pending, and
 * tells the user why through the action context. Both entry points reduce to one MergeState. A
 * handle takes it from its loaded repository. A plain location opens its Git directory with JGit
 * and asks for it. Any state other than NORMAL shows a message and returns true, so callers go on
 * only when the result is false.
 */
package norterex;

import java.io.IOException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

/** Checks made before an operation starts on a repository: none may start while a merge, rebase or cherry-pick is in progress. */
final class RepositoryChecks {
  private RepositoryChecks() {
  }

  public static boolean isBusy(@NotNull RepositoryHandle repository, @NotNull ActionContext context) {
    // The label "This" makes the message begin "This is not possible while…".
    return isBusy(repository.getPendingOperation(), "This", context);
  }

  static boolean isBusy(@NotNull Location repository, @NotNull String label, @NotNull ActionContext context) {
    return isBusy(getPendingOperation(repository), label, context);
  }

  private static boolean isBusy(@NotNull MergeState state, @NotNull String label, @NotNull ActionContext context) {
    if (state == MergeState.NORMAL) {
      return false;
    }
    // Example: label "This" and state MERGING give "This is not possible while the repository is
    // merging; finish or abort that first."
    context.showMessage(label + " is not possible while the repository is " + state.name().toLowerCase().replace('_', '-') + "; finish or abort that first.");
    return true;
  }

  @NotNull
  private static MergeState getPendingOperation(@NotNull Location repository) {
    // JGit searches for the Git directory starting at the location's directory. When none is
    // found, the location counts as NORMAL and is never blocked.
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(repository.getFile());
    if (builder.getGitDir() == null) {
      return MergeState.NORMAL;
    }
    try (Repository git = builder.build()) {
      return MergeState.of(git.getRepositoryState());
    }
    catch (IOException e) {
      // An unreadable repository also counts as NORMAL, so the check lets the operation start.
      // Try-with-resources closes the opened repository on both paths.
      return MergeState.NORMAL;
    }
  }
}
