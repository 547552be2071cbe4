package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives the entries a refresh finds. */
public interface EntryBuffer {
  void addFile(@NotNull FileRecord file);

  void addDirectory(@NotNull DirectoryChangeItem directory);

  /** The directory entry at the path; with {@code added}, only one added during this refresh. */
  @Nullable
  DirectoryChangeItem get(@NotNull FilePath path, boolean added);
}
