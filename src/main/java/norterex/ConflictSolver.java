package norterex;

import org.jetbrains.annotations.NotNull;

/** Offers to mark a conflicting file as resolved once a merge tool is done with it. */
public interface ConflictSolver {
  void resolveThen(@NotNull Runnable callback, @NotNull OwnerWindow wnd);

  void runExternalSolver(@NotNull OwnerWindow wnd);
}
