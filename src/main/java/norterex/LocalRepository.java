/*
 * Repository model for a local working copy. It extends RepositoryBase with the path it is
 * deployed at and a weak link to its owning LocalRefreshRoot. The static helpers rebuild
 * repositories by reloading the same directory through load. applyToRepository gets a session from
 * a command factory and closes the factory afterwards, while applyTo uses an existing AppConstants
 * source. Each passes load a creator that wraps the old repository. open builds a fresh instance
 * with no revision, branch, running state or stash.
 */
package norterex;

import lombok.SneakyThrows;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocalRepository extends RepositoryBase implements TrackedFile {
  public static LocalRepository open(File repoDir, FilePath actualDir, RefreshRoot root) {
    // The root must be a LocalRefreshRoot, or the cast throws.
    return new LocalRepository(repoDir, actualDir, null, null, -1, null, RefType.DEFAULT,
            (LocalRefreshRoot) root, true, null, Collections.emptyList(), null,
            PathConfig.empty(), PathService.getInstance());
  }

  /**
   * Each original is reloaded separately. Reloaded repositories that are equal under their equals
   * method collapse into one element of the set.
   */
  public static Set<LocalRepository> applyToAll(Collection<LocalRepository> originals, CommandFactoryProvider commandSource) {
    Set<LocalRepository> updated = new HashSet<>();
    for(LocalRepository local : originals) {
      updated.add(applyToRepository(local, commandSource));
    }
    return updated;
  }

  /**
   * SneakyThrows lets checked exceptions from create and load escape undeclared. The factory is
   * closed even when load throws, but if create itself fails there is nothing to close.
   */
  @SneakyThrows
  public static LocalRepository applyToRepository(LocalRepository local, CommandFactoryProvider commandSource) {
    CommandFactory2 commands = commandSource.create(local);
    try {
      return (LocalRepository) load(local.getDirectory(), LoadState.OK, commands.getSession(), new RepositoryReplicator(local));
    } finally {
      commands.close();
    }
  }

  public static LocalRepository applyTo(LocalRepository local, AppConstants source) throws AppException {
    // Unlike applyToRepository, the given source is not closed here.
    return (LocalRepository) load(local.getDirectory(), LoadState.OK, source, new RepositoryRebinder(local));
  }
  final WeakReference ownerRef;
  private final FilePath path;

  public LocalRepository(@NotNull File repo,
      @NotNull FilePath path,
      @Nullable Commit currentRevision,
      @Nullable CommitInfo4 trackedBranch,
      int stateCancelledMask,
      @Nullable LoadState runningState,
      @NotNull RefType refType,
      @NotNull LocalRefreshRoot owner,
      boolean checkStaleStatus,
      @Nullable RefName3 refName,
      @NotNull List operationHeads,
      @Nullable Bookmark gitStash,
      @NotNull PathConfig filter,
      @NotNull PathService pathService) {
    super(repo, currentRevision, trackedBranch, stateCancelledMask,
      runningState, refType, checkStaleStatus, refName, operationHeads, gitStash, filter, pathService);
    this.path = path;
    // The weak reference does not keep the owner alive; once the owner is collected, getFolder
    // returns null.
    this.ownerRef = new WeakReference(owner);
  }

  public LocalRefreshRoot getFolder() {
    return (LocalRefreshRoot) ownerRef.get();
  }

  @NotNull
  public FilePath getPath() {
    return this.path;
  }

  @NotNull
  public String getId() {
    return getDirectory().getPath();
  }

  public FilePath getRevisionAt(FilePath path) {
    // Resolves a relative path against the deployed path of this repository.
    return FilePath.join(this.path, path);
  }

  /** The commit the working tree is on. */
  @Nullable
  public Commit getHeadCommit() {
    return getSelectedRevision();
  }

  @NotNull
  public StateHandle toStateHandle() {
    // Handle for the repository root, with an empty relative path.
    return new StateHandle(this, FilePath.EMPTY);
  }

  @NotNull
  public HgRepositoryConfig getConfig() {
    // Builds a new config object on each call.
    return new HgRepositoryConfig(getFile());
  }

  /** The kind of file system entry the repository's file is. */
  @NotNull
  public FileKind getFileKind() {
    return FileDetector.detectFileType(getFile(), null);
  }

  /** Whether the repository could be read, and so supports the repository commands. */
  @NotNull
  public RepositoryKind getKind() {
    // Only the FAILED load state makes a repository unsupported; any other state, including none,
    // counts as supported.
    return getLoadState() == LoadState.FAILED ? RepositoryKind.UNSUPPORTED : RepositoryKind.SUPPORTED;
  }
}
