/*
 * Holds the settings read for one local branch: its short name and full ref, the remote it uses, a
 * tracked ref, a merge ref and a rebase flag, all fixed at construction. Only the name and branch
 * ref are required. The other settings stay null when unset, and getRef serves the HasRef
 * contract.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BranchConfig implements HasRef {
  @NotNull
  private final String branchName;
  @NotNull
  private final RefName2 branch;
  @Nullable
  private final RemoteConfig remote;
  @Nullable
  private final RefName2 ref;
  @Nullable
  private final RefName2 merge;
  /**
   * Boxed, so null means no rebase setting, which is distinct from an explicit false.
   */
  @Nullable
  private final Boolean rebase;

  public BranchConfig(@NotNull String branchName, @NotNull RefName2 branch, @Nullable RemoteConfig remote, @Nullable RefName2 ref, @Nullable RefName2 merge, @Nullable Boolean rebase) {
    this.branchName = branchName;
    this.branch = branch;
    this.remote = remote;
    this.ref = ref;
    this.merge = merge;
    this.rebase = rebase;
  }

  @NotNull
  public RefName2 getBranch() {
    return this.branch;
  }

  @Nullable
  public RefName2 getRef() {
    return ref;
  }

  @NotNull
  public String getName() {
    return this.branchName;
  }

  @Nullable
  public RemoteConfig getRemote() {
    return remote;
  }

  @Nullable
  public RefName2 getMerge() {
    return merge;
  }

  @Nullable
  public Boolean isRebase() {
    return rebase;
  }
}
