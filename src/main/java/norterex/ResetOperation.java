/*
 * Opens a repository view on the context's work tree, runs the context's reset with an empty list
 * of file entries, and closes the view afterwards. The clean flag chooses CLEAN mode, otherwise
 * FORCE.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ResetOperation extends OperationBase {
  private final ResetContext context;
  private final boolean clean;
  private final SessionFactory sessionFactory;

  public ResetOperation(@NotNull ResetContext context, boolean clean,
      @NotNull SessionFactory sessionFactory, @NotNull Callback callback) {
    super(callback);

    this.context = context;
    this.clean = clean;
    this.sessionFactory = sessionFactory;
  }

  @Override @Nullable
  protected ActionListener doExecute(@NotNull FailureHandler fail, @NotNull CancellationChecker check,
      @NotNull OwnerWindow monitor) {
    runReset(check);
    // No follow-up listener is returned.
    return null;
  }

  public void runReset(@NotNull CancellationChecker check) {
    final RepositoryView view = this.sessionFactory.openView(this.context.getRepositoryInfo().getWorkTree());
    // The finally block closes the view even when the reset throws or is cancelled.
    try {
      this.context.reset(view, Collections.<FileStatusEntry> emptyList(),
          this.clean ? CleanMode.CLEAN : CleanMode.FORCE, check);
    } finally {
      view.close();
    }
  }

  /** How a reset treats local files: cleaned away or overwritten. */
  enum CleanMode {
    CLEAN, FORCE
  }
}
