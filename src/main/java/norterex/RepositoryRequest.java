package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository a request points at, as loaded, and whether an operation is running on it. */
public final class RepositoryRequest extends RepositoryInfo {
  @NotNull
  private final RepositoryInfo info;
  private final boolean busy;

  public RepositoryRequest(@NotNull RepositoryInfo info, boolean busy) {
    super(info);
    this.info = info;
    this.busy = busy;
  }

  public boolean isBusy() {
    return busy;
  }

  @NotNull
  public RepositoryInfo getRepositoryInfo() {
    return info;
  }
}
