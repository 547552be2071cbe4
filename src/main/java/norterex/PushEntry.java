package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One repository to push: what goes where, possibly under another branch name, possibly forced. */
public final class PushEntry {
  @NotNull
  private final RepositoryInfo repository;
  @Nullable
  private final BranchRename rename;
  @NotNull
  private final RefSpecWrapper refSpec;
  private final boolean force;
  @Nullable
  private final String remote;

  public PushEntry(@NotNull RepositoryInfo repository, @Nullable BranchRename rename, @NotNull RefSpecWrapper refSpec, boolean force) {
    this(repository, rename, refSpec, force, null);
  }

  public PushEntry(@NotNull RepositoryInfo repository, @Nullable BranchRename rename, @NotNull RefSpecWrapper refSpec, boolean force, @Nullable String remote) {
    this.repository = repository;
    this.remote = remote;
    this.rename = rename;
    this.refSpec = refSpec;
    this.force = force;
  }

  @NotNull
  public RepositoryInfo getRepository() {
    return repository;
  }

  @NotNull
  public String getSource() {
    return refSpec.getSource();
  }

  @NotNull
  public String getDestination() {
    if (rename != null) {
      return RefName2.fromBranch(rename.getRemoteBranchName()).getFullRefName();
    }
    final IdProvider destination = refSpec.getDestinationRef();
    return destination instanceof RefName2 ? ((RefName2) destination).getFullRefName() : refSpec.getSource();
  }

  /** The remote chosen in the Push dialog, or null to push to the one the branch tracks. */
  @Nullable
  public String getRemote() {
    return remote;
  }

  public boolean isForce() {
    return force;
  }
}
