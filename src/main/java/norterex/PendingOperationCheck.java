package norterex;

import org.jetbrains.annotations.NotNull;

/** Refuses to start an operation while a merge, rebase or graft is in progress in a Mercurial repository, telling the user why. */
final class PendingOperationCheck {
  private PendingOperationCheck() {
  }

  static boolean refuseIfPending(@NotNull RepositoryHandle handle, @NotNull ActionContext context) {
    final LocalRepository repository = handle.getRepository();
    return repository != null && refuseIfPending(repository, context);
  }

  static boolean refuseIfPending(@NotNull RepositoryBase repository, @NotNull ActionContext context) {
    final MergeState state = repository.getState();
    if (state == MergeState.NORMAL) {
      return false;
    }
    final String operation = state == MergeState.MERGING ? "Merge" : state == MergeState.REBASING ? "Rebase" : "Graft";
    Dialogs.showMessage(operation, "There is currently a " + operation + " in progress.",
                        "You have to finish the " + operation + " before you can continue.", false, context.getOwnerWindow());
    return true;
  }
}
