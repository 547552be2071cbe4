package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A submodule seen two ways: as the entry at its path in the superproject, and as the root of its own repository. */
public final class SubmoduleRepositoryInfo {
  @NotNull
  private final LocalRepository superRepository;
  @NotNull
  private final FilePath path;
  @Nullable
  private final LocalRepository submodule;

  public SubmoduleRepositoryInfo(@NotNull LocalRepository superRepository, @NotNull FilePath path, @Nullable LocalRepository submodule) {
    this.superRepository = superRepository;
    this.path = path;
    this.submodule = submodule;
  }

  /** The path of the submodule entry in the superproject. */
  @NotNull
  public FilePath getEntry() {
    return path;
  }

  /** The submodule entry in the superproject, or the root of the submodule's repository (the entry while it has none). */
  @NotNull
  public StateHandle getLocation(boolean superproject) {
    return superproject || submodule == null ? new StateHandle(superRepository, path) : new StateHandle(submodule, FilePath.ROOT);
  }
}
