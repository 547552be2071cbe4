package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The file or directory selected in a view, with its status and, for a submodule, the state of the submodule. */
public interface ActiveSelection {
  /** The selected entry, in the repository that contains it (original) or, for a submodule, in the submodule itself. */
  @NotNull
  RepositoryEntry2 getSelection(boolean original);

  @NotNull
  FileStatus getStatus();

  @Nullable
  SubmoduleState getSubmoduleInfo();
}
