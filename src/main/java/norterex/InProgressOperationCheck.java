package norterex;

import org.jetbrains.annotations.NotNull;

/** Refuses to start an operation while a merge or rebase is in progress in the repository, telling the user why. */
final class InProgressOperationCheck {
  private InProgressOperationCheck() {
  }

  static boolean isBlocking(@NotNull RepositoryInfo info, @NotNull FilterContext filterContext) {
    final MergeState state = info.getMergeState();
    if (state != MergeState.MERGING && state != MergeState.REBASING) {
      return false;
    }
    final String operation = state == MergeState.MERGING ? "Merge" : "Rebase";
    Dialogs.showMessage(operation, "There is currently a " + operation + " in progress.",
                        "You have to finish the " + operation + " before you can continue.", false, filterContext.getContext());
    return true;
  }
}
