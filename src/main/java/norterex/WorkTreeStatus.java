/*
 * Wraps a JGit status so it can be printed as a short summary. of maps null to null, so callers
 * must check the result.
 */
package norterex;

import org.eclipse.jgit.api.Status;
import org.jetbrains.annotations.Nullable;

/** Whether the working tree and index hold changes against HEAD. */
public final class WorkTreeStatus {
  private final Status status;

  private WorkTreeStatus(Status status) {
    this.status = status;
  }

  @Nullable
  public static WorkTreeStatus of(@Nullable Status status) {
    return status != null ? new WorkTreeStatus(status) : null;
  }

  @Override
  public String toString() {
    // A clean tree prints as "clean". Otherwise the uncommitted and untracked path sets are
    // printed in their collections' own text form.
    return status.isClean() ? "clean" : "modified=" + status.getUncommittedChanges() + " untracked=" + status.getUntracked();
  }
}
