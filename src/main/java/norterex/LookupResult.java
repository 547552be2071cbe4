package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** How a ref is classified for the log's root selection: its category and, for a remote branch, its remote. */
public final class LookupResult {
  @NotNull
  private final RefCategory2 category;
  @Nullable
  private final RemoteName remoteName;

  LookupResult(@NotNull RefCategory2 category, @Nullable RemoteName remoteName) {
    this.category = category;
    this.remoteName = remoteName;
  }

  @NotNull
  public RefCategory2 getCategory() {
    return category;
  }

  @Nullable
  public RemoteName getRemoteName() {
    return remoteName;
  }
}
