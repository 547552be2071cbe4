package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository selected for a Git-Flow action: its location, state, current branch and Git-Flow configuration. */
public interface RepositoryItem extends Location {
  boolean isBusy();

  @NotNull
  RepositoryState getConfig();

  @Nullable
  GitFlowConfig getFlowConfig();

  @NotNull
  Repository4 getRepository();

  @NotNull
  RefreshRoot getRepositoryPath();

  @NotNull
  FilePath getRepositoryName();

  @Nullable
  RefName2 getBranch();

  @Nullable
  RefName2 getTargetRef();
}
