/*
 * Adapts a parent filter context to one directory of a status scan. The history model and window
 * come from the parent context, cancellation is asked of the scan's status handler, and toString
 * names the directory.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The filter context for the files of one directory of a status scan. */
final class PathStatusHandler implements FilterContext {
  private final StatusHandler handler;
  private final FilterContext context;
  private final FilePath directory;

  PathStatusHandler(@NotNull StatusHandler handler, @NotNull FilterContext context, @NotNull FilePath directory) {
    this.handler = handler;
    this.context = context;
    this.directory = directory;
  }

  @NotNull
  public BranchDelegate getHistoryModel() {
    return context.getHistoryModel();
  }

  public OwnerWindow getContext() {
    return context.getContext();
  }

  /**
   * Cancellation follows the scan's handler rather than the parent context, so a cancelled scan is
   * seen here at once.
   */
  public boolean isCancelled() {
    return handler.isCancelled();
  }

  @Override
  public String toString() {
    return "files of " + directory;
  }
}
