package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class LocalChangeTracker implements ChangeTracker {

  private final BooleanCondition policy;
  private final StatusScanner2 session;
  private final AppConstants repo;
  private final Set<FilePath> pendingPaths = new HashSet<>();

  public LocalChangeTracker(StatusScanner2 source, AppConstants repo, @NotNull BooleanCondition scanner) {
    this.session = source;
    this.repo = repo;
    this.policy = scanner;
  }

  /** Retrieves the statuses below the refresh root and writes them into the buffer.
   * @param tree the refresh scope
   * @param item the directory entry of the refresh root
   * @param out the buffer receiving the entries
   * @param progress notified while entries are collected
   * @param repository the repository handle of the new entries
   * @param useOriginalScanner passed on to the status collector
   */
  @Override
  public ChangeSet scan(ChangeSet tree, DirectoryChangeItem item, EntryBuffer out, EntryFilter filter,
              ProgressReporter progress, ChangeChecker changeChecker,
        RefreshOptions options, RepositoryHandle repository,
              boolean forceFull, boolean useOriginalScanner) throws RefreshException {
    try {
      Assertions.notNull(session);
      Assertions.notNull(repo);
      StatusCollector2 collector = new StatusCollector2(repo, tree, out, progress, policy, useOriginalScanner, repository);
      return session.scan(tree, collector);

    } catch (CancelledException2 ex) {
      throw new RefreshCancelledException(ex);
    } catch (AppException ex) {
      throw new RefreshFailedException(ex);
    } catch (StatusException ex) {
      throw new RefreshException(ex.getMessage(), ex.getTitle(), ex.getDetails());
    }
  }

  /** Opens the repository in the given directory and stores it in the handle.
   * @param loadDirectory the directory of the repository
   * @param actualDir the path of the repository within the file tree
   * @param subRepository the handle that receives the repository
   * @return true, if the repository was loaded successfully
   */
  public boolean loadNestedRepository(File loadDirectory, FilePath actualDir, RepositoryHandle subRepository) {
    // Without a repository the handle is left untouched. If open or applyTo fails, the handle is
    // also untouched and the failure is rethrown.
    if (repo == null) return false;
    LocalRepository newState;
    try {
      LocalRepository state = LocalRepository.open(loadDirectory, actualDir, subRepository.getRoot());
      newState = LocalRepository.applyTo(state, repo);
    } catch (AppException e) {
      throw new RefreshFailedException(e);
    }
    subRepository.setRepository(newState);
    return newState.getLoadState() == LoadState.OK;
  }

  public boolean isSkipped(DirectoryChangeItem item) {
    FileStatus3 status = item.getDirectoryStatus();
    return  status == FileStatus3.IGNORED || status == FileStatus3.NESTED_ROOT;
  }

  /** Drops the excluded entries and recomputes the modification state of the directory. */
  @Override
  public DirectoryScanResult process(DirectoryScanBuffer buffer) {
    ModificationState newModified = ModificationState.NONE;

    List<DirectoryChangeItem> invalidNested = buffer.getExcludedDirectories();
    List<DirectoryChangeItem> nestedChanges = new ArrayList<>();
    for(DirectoryChangeItem item : buffer.getDirectories()) {
      // Excluded directories are left out of the result and do not count toward the modification
      // state.
      if (invalidNested.contains(item)) continue;
      nestedChanges.add(item);
      newModified = ModificationState.combine(newModified, item.getModifiedState());
    }

    List<FileRecord> ignoredFiles = buffer.getExcludedFiles();
    List<FileRecord> fileChanges = new ArrayList<>();
    for(FileRecord item : buffer.getFiles()) {
      if (ignoredFiles.contains(item)) continue;
      fileChanges.add(item);
      // One changeable file makes the state DIRECT. Other files leave the value as it is, so a
      // later unchanged file never clears it.
      newModified = isChangeable(item) ? ModificationState.DIRECT : newModified;
      FilePath f = item.getIdentity();
      // pendingPaths outlives this call. Every scan adds unversioned files and drops the ones now
      // tracked, so updateNested sees the latest status of each path.
      if (item.getStatus() == FileStatus.UNVERSIONED) {
        pendingPaths.add(f);
      } else {
        pendingPaths.remove(f);
      }
    }

    DirectoryChangeItem oldDir = (DirectoryChangeItem) buffer.getDirectory();
    // If the state is unchanged, the existing directory object is returned and no new one is
    // built.
    if (newModified == oldDir.getModifiedState()) {
      return new DirectoryScanResult(oldDir, fileChanges, nestedChanges);
    }
    RevisionRef state = oldDir.getRevision(false);
    DirectoryChange old = (DirectoryChange) oldDir;
    RepositoryHandle tr = old.getContext();
    DirectoryChange newDir = new DirectoryChange(
            oldDir.getIdentity(), state.getPath(), oldDir.getAlternateRef(), tr, old.getDirectoryStatus(), newModified
    );
    // A rebuilt directory that compares the same still gives back the old instance.
    if (DirectoryChange.sameDirectory(old, newDir, false)) {
      return new DirectoryScanResult(oldDir, fileChanges, nestedChanges);
    } else {
      return new DirectoryScanResult(newDir, fileChanges, nestedChanges);
    }
  }

  public void updateNested(DirectoryChangeItem child, Set<FilePath> ignoreStatuses) {
    boolean refreshNested = false;

    // The child's own path is skipped. Only other pending paths that are listed in ignoreStatuses
    // mark the nested repository for refresh.
    for(FilePath pendingPath : pendingPaths) {
      if (pendingPath.equals(child.getIdentity())) continue;
      refreshNested |= ignoreStatuses.contains(pendingPath);
    }

    Assertions.notNull(child.getRepository()).setNestedRefreshRequired(refreshNested);
  }

  @Override
  public void dispose() {
    // repo may be null, so release is only called on a present repository.
    if (repo != null) {
      repo.release();
    }
  }

  @Override
  public boolean canScan(DirectoryChangeItem item) {
    if (session == null) return false;
    LocalRepository repo = item.getRepository();
    if (repo == null) return false;
    LoadState readState = repo.getLoadState();
    // A null load state is accepted. Only a state that is set and not OK blocks scanning.
    if (readState != null && readState != LoadState.OK) return false;

    FileStatus3 status = item.getDirectoryStatus();
    return status != FileStatus3.NESTED_ROOT;
  }

  private static boolean isChangeable(FileRecord item) {
    FileStatus modified = item.getNode().getStatus();
    // An ignored file never counts as a change. An unchanged file counts only when its working
    // copy state is not CLEAN.
    return modified != FileStatus.IGNORED && (modified != FileStatus.UNCHANGED || isModified(item.getNode()));
  }

  // a tracked file whose content or state differs from the working copy's parent
  private static boolean isModified(FileNode node) {
    return node instanceof WorkingCopyStatus && ((WorkingCopyStatus) node).getState() != FileState.CLEAN;
  }
}
