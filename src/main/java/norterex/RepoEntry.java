package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository or submodule as the repositories tree shows it: its directory, state and changes. */
public interface RepoEntry {
  @NotNull
  ItemState getRepositoryState();

  @NotNull
  FileStatus getStatus();

  @NotNull
  DirectoryChangeItem getFile(boolean original);

  @Nullable
  String getSubtitle();

  @NotNull
  ChangeType getIndexState();

  @NotNull
  ChangeType getWorkTreeState();
}
