package norterex;

import org.jetbrains.annotations.NotNull;

/** The context of a status scan run by an operation: no window, stops when the operation is cancelled. */
public class CancellationAdapter implements FilterContext {
  private final CancellationChecker cancellationChecker;

  public CancellationAdapter(@NotNull CancellationChecker cancellationChecker) {
    this.cancellationChecker = cancellationChecker;
  }

  public OwnerWindow getContext() {
    return null;
  }

  @NotNull
  public BranchDelegate getHistoryModel() {
    throw new UnsupportedOperationException("a status scan of an operation runs no further operations");
  }

  public boolean isCancelled() {
    return cancellationChecker.isCancelled();
  }
}
