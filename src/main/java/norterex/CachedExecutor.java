package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs a job on several repositories, asking the user first once they are more than a limit. */
public final class CachedExecutor {
  /** Asks whether a job on a number of repositories should run, and runs it if so. */
  public interface Confirmation {
    void confirm(int count, @Nullable String title, @Nullable String message, @NotNull Runnable job, @NotNull OwnerWindow owner);
  }

  private final int limit;

  public CachedExecutor(int limit) {
    this.limit = limit;
  }

  @NotNull
  public Confirmation getConfirmation() {
    return (count, title, message, job, owner) -> {
      if (count <= limit || Dialogs.confirm(title != null ? title : "Open Repositories",
                                            message != null ? message : "Do you want to open " + count + " repositories?",
                                            null, "Open", false, owner)) {
        job.run();
      }
    };
  }
}
