/*
 * Implementations supply three things for a refresh root: a change checker, a local repository for
 * a watched path and its deploy path, and directory entries built from the handles of a directory
 * and its parent plus an older item.
 */
package norterex;

import java.io.File;

/** Creates the entries of a {@link RefreshRoot}. */
public interface EntryFactory {
  ChangeChecker getComparator();

  LocalRepository createRepository(File watchedRepoPath, FilePath deployPath, RefreshRoot repoWatcher);

  DirectoryChangeItem createDirectoryEntry(File watchedRepoPath, FilePath deployPath, FilePath filter,
                                           RepositoryHandle repositoryHandle, RepositoryHandle parentRepositoryHandle,
                                           RefreshRoot repoWatcher, DirectoryChangeItem oldItem);
}
