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

  public PushEntry(@NotNull RepositoryInfo repository, @Nullable BranchRename rename, @NotNull RefSpecWrapper refSpec, boolean force) {
    this.repository = repository;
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

  public boolean isForce() {
    return force;
  }
}
