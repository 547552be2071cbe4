package norterex;

import org.jetbrains.annotations.NotNull;

/** Runs the cherry-picks of a window in the background. */
public interface CherryPickContext {
  @NotNull
  BranchDelegate getRunner();
}
