/*
 * Supplies the comparator and the entry factories for a refresh root. It serves as its own
 * ChangeChecker, comparing file entries with FileEntry.sameFileState and directory entries with
 * DirectoryChange.sameDirectory. It also creates repositories and root directory entries, and
 * LocalRefreshRoot.create builds one instance per root.
 */
package norterex;

import java.io.File;

public final class FileStateFactory implements ChangeChecker, EntryFactory {

  @Override
  public ChangeChecker getComparator() {
    return this;
  }

  @Override
  public boolean isSameFile(FileRecord newStatus, FileRecord oldStatus) {
    // The casts require FileEntry instances; any other FileRecord implementation throws
    // ClassCastException. Null passes through the cast and is handled by sameFileState.
    FileEntry f1 = (FileEntry) newStatus;
    FileEntry f2 = (FileEntry) oldStatus;
    return FileEntry.sameFileState(f1, f2);
  }

  @Override
  public boolean isSameDirectory(DirectoryChangeItem path1, DirectoryChangeItem path2) {
    DirectoryChange f1 = (DirectoryChange) path1;
    DirectoryChange f2 = (DirectoryChange) path2;
    return DirectoryChange.sameDirectory(f1, f2, false);
  }

  @Override
  public LocalRepository createRepository(File watchedRepoPath, FilePath deployPath, RefreshRoot repoWatcher) {
    return LocalRepository.open(watchedRepoPath, deployPath, repoWatcher);
  }

  @Override
  public DirectoryChangeItem createDirectoryEntry(File watchedRepoPath, FilePath deployPath, FilePath filter,
      RepositoryHandle repositoryHandle, RepositoryHandle parentRepositoryHandle,
      RefreshRoot repoWatcher, DirectoryChangeItem oldItem) {
    // Most parameters are ignored. The entry uses deployPath as both identity and alternate path,
    // has an empty reference path, and is marked tracked with no modification.
    return new DirectoryChange(deployPath, FilePath.EMPTY, deployPath, repositoryHandle, FileStatus3.TRACKED, ModificationState.NONE);
  }
}
