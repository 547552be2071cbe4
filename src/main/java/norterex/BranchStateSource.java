package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the state of the branch browser's selection when an action is run from it. */
public interface BranchStateSource {
  /**
   * The state at the moment the action runs.
   */
  @NotNull
  BranchSelectionState getState();
}
