package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.util.CancelledException;

/** Moves a log window's graph to a commit: loads the graph as far as needed and selects the commit and paths. */
public interface LogGraphNavigator {
  void select(@NotNull NodeSelection selection, @NotNull FailureHandler handler, @NotNull CancellationChecker checker)
      throws CancelledException, AppException;
}
