/*
 * Declares what the refresh model reads from a directory: its paths, status, modification state
 * and repository handle, with flag-taking methods that pick the alternate path, revision or
 * repository instead of the current one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A directory of a refreshed working tree, as the refresh model keeps it. */
public interface DirectoryChangeItem {
  @NotNull
  FilePath getIdentity();

  @NotNull
  FilePath getPath();

  @NotNull
  String getName();

  @NotNull
  FilePath getAlternateRef();

  @NotNull
  FilePath getDisplayPath(boolean original);

  @NotNull
  FileStatus3 getStatus();

  @NotNull
  FileStatus3 getDirectoryStatus();

  boolean isTracked();

  @NotNull
  ModificationState getModifiedState();

  @NotNull
  RevisionRef getRevision(boolean index);

  @NotNull
  StateHandle getRoot(boolean original);

  @NotNull
  RepositoryEntry2 getEntry(boolean original);

  @NotNull
  RepositoryHandle getContext();

  LocalRepository getRepository();

  LocalRepository getRepository(boolean original);
}
