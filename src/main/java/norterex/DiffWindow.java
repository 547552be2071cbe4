package norterex;

import org.jetbrains.annotations.NotNull;

/** A window comparing two files: its diff view, which it can compute again. */
public interface DiffWindow {
  @NotNull
  OwnerWindow getOwnerWindow();

  @NotNull
  DiffView getDiffView();

  void refreshDiff();
}
