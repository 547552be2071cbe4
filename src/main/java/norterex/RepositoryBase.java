/*
 * Holds the state of a Mercurial repository as read once at load time, and also checks the working
 * copy's merge state on disk. load takes the working copy parent from the session, builds its
 * changeset info, collects the heads of its branch and the active bookmark, and passes everything
 * to a RepositoryCreator, which builds the concrete subclass. Every field but
 * nestedRefreshRequired is fixed at construction. getState and hasConflicts read the repository
 * directory afresh on each call instead of using stored values. Paths are resolved against the
 * repository directory for Location.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgLookup;
import org.tmatesoft.hg.repo.HgMergeState;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.core.HgRepositoryNotFoundException;

/**
 * The state of a Mercurial repository as it was read: its working copy parent, active bookmark and paths.
 */
public abstract class RepositoryBase implements Location {
  private final File directory;
  private final Commit currentRevision;
  private final CommitInfo4 trackedBranch;
  private final int stateCancelledMask;
  private final LoadState loadState;
  private final RefType refType;
  private final boolean checkStaleStatus;
  private final RefName3 refName;
  private final List operationHeads;
  private final Bookmark gitStash;
  private final PathConfig filter;
  private final PathService pathService;
  /**
   * Volatile, so a value written by one thread is seen by readers on other threads without
   * locking.
   */
  private volatile boolean nestedRefreshRequired;

  protected RepositoryBase(@NotNull File directory, @Nullable Commit currentRevision, @Nullable CommitInfo4 trackedBranch, int stateCancelledMask,
                           @Nullable LoadState loadState, @NotNull RefType refType, boolean checkStaleStatus, @Nullable RefName3 refName,
                           @NotNull List operationHeads, @Nullable Bookmark gitStash, @NotNull PathConfig filter, @NotNull PathService pathService) {
    this.directory = directory;
    this.currentRevision = currentRevision;
    this.trackedBranch = trackedBranch;
    this.stateCancelledMask = stateCancelledMask;
    this.loadState = loadState;
    this.refType = refType;
    this.checkStaleStatus = checkStaleStatus;
    this.refName = refName;
    // The unmodifiable view stops getHeads callers from changing the list, but the list passed in
    // is not copied, so the caller's later changes still show through.
    this.operationHeads = Collections.unmodifiableList(operationHeads);
    this.gitStash = gitStash;
    this.filter = filter;
    this.pathService = pathService;
  }

  /** Reads the state of the repository in {@code directory} from the session and has the creator build the repository object. */
  @NotNull
  public static RepositoryBase load(@NotNull File directory, @NotNull LoadState state, @NotNull AppConstants session, @NotNull RepositoryCreator creator) {
    final int headIndex = session.getHeadIndex();
    Commit current = null;
    CommitInfo4 tracked = null;
    // A negative head index means the working copy has no parent; current and tracked then stay
    // null.
    if (headIndex >= 0) {
      current = session.getCommit(headIndex);
      final CommitInfo3 info = session.getCommitInfo(headIndex);
      tracked = new CommitInfo4(current, info.getCommit(), null, info.getAuthor().getDisplayName(), info.getDate(), info.getMessage(), info.getBranch());
    }
    final BookmarkSet bookmarks = BookmarkSet.load(session.getRepository());
    final List<Commit> heads = new ArrayList<Commit>();
    for (HgBranches.BranchInfo branch : AppConstants.getBranches(session.getRepository()).getAllBranches()) {
      // Heads come only from the parent's branch; with no parent, tracked is null and heads of
      // every branch are taken. A parent on default, with default holding two heads and stable
      // one, gives the two default heads.
      for (Nodeid head : tracked == null || branch.getName().equals(tracked.getBranch()) ? branch.getHeads() : new ArrayList<Nodeid>()) {
        heads.add(session.getCommit(session.getRepository().getChangelog().getRevisionIndex(head)));
      }
    }
    // The mask is 0, the ref type is RefType.DEFAULT, stale status is not checked and there is no
    // stash.
    return creator.create(directory, current, tracked, 0, state, RefType.DEFAULT, false, bookmarks.getActiveName(),
                          heads, null, PathConfig.fromRepository(session), PathService.getInstance());
  }

  @NotNull
  public final File getDirectory() {
    return directory;
  }

  @NotNull
  public final File getRootDirectory() {
    return directory;
  }

  /** The paths of the repository's configuration, with its default and default-push path. */
  @NotNull
  public final PathConfig getPathConfig() {
    return filter;
  }

  @NotNull
  public final String getDisplayName() {
    return directory.getName();
  }

  @Nullable
  public final LoadState getLoadState() {
    return loadState;
  }

  /** The working copy's parent changeset, null for an empty repository. */
  @Nullable
  public final CommitInfo4 getInfo() {
    return trackedBranch;
  }

  @Nullable
  public final Commit getSelectedRevision() {
    return currentRevision;
  }

  /** The head changesets of the branch of the working copy's parent. */
  @NotNull
  public final List getHeads() {
    return operationHeads;
  }

  /** Whether a merge, rebase or graft is in progress in the working copy. */
  @NotNull
  public final MergeState getState() {
    final File hgDir = new File(directory, AppConstants.REPOSITORY_DIR.getPath());
    // Rebase is checked before graft and both before merge, so an interrupted rebase that also
    // left a second parent reports REBASING.
    if (new File(hgDir, "rebasestate").exists()) {
      return MergeState.REBASING;
    }
    if (new File(hgDir, "graftstate").exists()) {
      return MergeState.CHERRY_PICKING;
    }
    // the dirstate starts with the two parents of the working copy, the second all zero unless merging
    try (InputStream input = Files.newInputStream(new File(hgDir, "dirstate").toPath())) {
      // The first 40 bytes are two 20-byte node ids; any nonzero byte among bytes 20 to 39 means a
      // second parent. A short read leaves NORMAL, and so does a missing or unreadable dirstate,
      // through the catch.
      final byte[] parents = new byte[40];
      if (input.read(parents) == parents.length) {
        for (int i = 20; i < 40; i++) {
          if (parents[i] != 0) {
            return MergeState.MERGING;
          }
        }
      }
    }
    catch (IOException e) {
      return MergeState.NORMAL;
    }
    return MergeState.NORMAL;
  }

  /** Whether files of a merge are still unresolved. */
  public final boolean hasConflicts() {
    final HgRepository repository;
    try {
      // The repository is opened again through hg4j on each call; when none is found there, there
      // are no conflicts.
      repository = new HgLookup().detect(directory);
    }
    catch (HgRepositoryNotFoundException e) {
      return false;
    }
    final HgMergeState mergeState = repository.getMergeState();
    // Reloads the merge state so the conflict list reflects the files on disk now.
    mergeState.refresh();
    for (HgMergeState.Entry entry : mergeState.getConflicts()) {
      if (entry.getState() == HgMergeState.Kind.Unresolved) {
        return true;
      }
    }
    return false;
  }

  public final void setNestedRefreshRequired(boolean required) {
    nestedRefreshRequired = required;
  }

  @NotNull
  @Override
  public final File getFile() {
    return directory;
  }

  @NotNull
  @Override
  public final File resolve(@NotNull FilePath filePath) {
    // The root path maps to the directory itself; a path a/b maps to directory/a/b.
    return filePath.isRoot() ? directory : new File(directory, filePath.getPath());
  }

  @NotNull
  @Override
  public final FilePath toRelativePath(@NotNull File file) {
    return pathService.toRelativePath(directory, file);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + directory + ", " + loadState + "]";
  }
}
