package norterex;

import org.jetbrains.annotations.NotNull;

/** The name under which a local branch is pushed when it differs from the local one. */
public final class BranchRename {
  @NotNull
  private final String remoteBranchName;

  public BranchRename(@NotNull String remoteBranchName) {
    this.remoteBranchName = remoteBranchName;
  }

  @NotNull
  public String getRemoteBranchName() {
    return remoteBranchName;
  }
}
