package norterex;

import org.jetbrains.annotations.NotNull;

/** Resolving in the index editor: the edited index content is the resolution, so nothing is left to mark. */
final class IndexConflictSolver implements ConflictSolver {
  private final RepositoryEntry2 file;

  IndexConflictSolver(@NotNull RepositoryEntry2 file, @NotNull CommandRegistry commandRegistry) {
    this.file = file;
  }

  public void resolveThen(@NotNull Runnable callback, @NotNull OwnerWindow wnd) {
    callback.run();
  }

  public void runExternalSolver(@NotNull OwnerWindow wnd) {
    Dialogs.showMessage("External Conflict Solver", "The external conflict solver has been started for '" + file.getName() + "'.",
                        "Save the result in the index editor to stage it.", false, wnd);
  }
}
