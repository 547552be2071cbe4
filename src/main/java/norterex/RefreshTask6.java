/*
 * Unit of refresh work for one repository: a copied path collection, a priority flag, and subclass
 * hooks to run, cancel and merge with another task; RefreshRunnable2 queues, merges and executes
 * these.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefreshTask6
{
  @NotNull private final RefreshRoot repository;
  @NotNull private final Collection paths;
  private final boolean priority;

  public abstract void execute(Runnable activator) throws AppException;

  public abstract void cancel();

  /**
   * Returns a task covering both, or null when the two cannot be combined; on null
   * RefreshRunnable2 keeps the other task queued.
   */
  @Nullable
  public abstract RefreshTask6 merge(RefreshTask6 other);

  public RefreshTask6(@NotNull RefreshRoot repository, Collection paths, boolean priority) {
    this.repository = repository;
    // Copied so that later changes to the caller's collection do not reach the task.
    this.paths = new ArrayList(paths);
    this.priority = priority;
  }

  public final RefreshRoot getRepository() {
    return repository;
  }

  public final Collection getPaths() {
    return Collections.unmodifiableCollection(paths);
  }

  public final boolean isPriority() {
    return priority;
  }
}
