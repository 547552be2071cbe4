/*
 * merge finds the upstream of the status and, when the branch is behind it, asks for confirmation.
 * Once the user confirms, it hands the target name to MergeCommands.runMerge. With nothing to
 * merge it only shows an info message, and a declined confirmation does nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Merges the upstream state of the log's selected branch (the commits it is behind) into the checked-out branch. */
final class MergeSupport {
  private MergeSupport() {
  }

  /**
   * Merging is allowed only when there are no conflicts.
   */
  static boolean canMerge(boolean hasConflicts) {
    return !hasConflicts;
  }

  static void merge(@NotNull BranchStatus status, @NotNull BranchDelegate runner, @NotNull OwnerWindow owner) {
    final RepositoryInfo repository = status.getRepository();
    final String target = getMergeTarget(status);
    final String title = Strings2.translate("Merge");
    if (target == null) {
      Dialogs.info(title, "There is nothing to merge into " + repository.getFile().getName() + ".", null, true, owner);
      return;
    }
    if (!Dialogs.confirm(title, "Merge " + target + " into the current branch of " + repository.getFile().getName() + "?",
                         "The commits the branch is behind are merged into the working tree.", title, true, owner)) {
      return;
    }
    MergeCommands.runMerge(() -> target, false, true, repository, runner);
  }

  @Nullable
  private static String getMergeTarget(@NotNull BranchStatus status) {
    final BranchRef upstream = status.findBranch(null, false, true);
    // Null both without an upstream and with no commits behind, so merge shows its
    // nothing-to-merge message in either case.
    return upstream == null || status.getBehindCommits().isEmpty() ? null : upstream.getName();
  }
}
