/*
 * Listener fed by the status scanner. Each file status becomes a FileEntry in the buffer and each
 * directory status becomes a DirectoryChange, with all ancestor directories of a file ensured in
 * the buffer before the file is added. seenPaths is shared by onEntry and visitPath, so each
 * directory is handled once per collector. A UI refresh is sent when the parent directory changes,
 * at most once per 200 ms while throttling is enabled.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Receives the results of the status scanner and writes the file and directory entries into the buffer.
 * @see StatusListener
 */
class StatusCollector2 implements StatusListener {
  private final AppConstants repo;
  private final RepositoryHandle context;
  private final Set<FilePath> seenPaths;
  private final ChangeSet tree;
  private final EntryBuffer cache;
  private final ProgressReporter listener;
  private final BooleanCondition policy;
  private final boolean scanEnabled;
  /**
   * Static, so the throttle setting applies to every collector at once.
   */
  private static boolean throttleEnabled = true;
  private FilePath lastPath;
  private long lastNotifyTime;

  public StatusCollector2(@NotNull AppConstants repo, ChangeSet tree, EntryBuffer cache, ProgressReporter listener, BooleanCondition policy, boolean scanEnabled, RepositoryHandle context) {
    this.repo = repo;
    this.tree = tree;
    this.cache = cache;
    this.listener = listener;
    this.policy = policy;
    this.scanEnabled = scanEnabled;
    this.context = context;
    this.seenPaths = new HashSet<>();
  }

  @Override
  public void onStatus(RepositoryStatus status) {
    FilePath entity = status.getPath();
    // Ancestors are visited first, so their directory entries exist before the file entry is
    // added.
    visitPath(entity.getParent(), cache);

    FileNode node = status.getWtStatus();
    DirstateEntry index = status.getEntry();
    long size = status.getSize();
    long modifiedTime = status.getModifiedTime();
    boolean isConflicted = status.isDirty();
    // The entity path serves as both identity and alternate path, and read-only is always false.
    this.cache.addFile(new FileEntry(entity, status.getRepositoryPath(), entity,
      this.context, node, index, isConflicted, false, size, modifiedTime));
    FilePath parent = entity.getParent();
    // Consecutive files in the same directory trigger no refresh.
    if (Objects.equal(this.lastPath, parent)) {
      return;
    }
    this.lastPath = parent;
    // throttle frequent updates
    long now = System.currentTimeMillis();
    // For example, with the last notification at 1000, a call at 1150 is skipped (950 < 1000) and
    // a call at 1250 notifies. lastPath is updated even when a call is skipped, so later files in
    // that directory do not retry.
    if (now - 200 < this.lastNotifyTime && throttleEnabled) return;
    this.lastNotifyTime = now;

    this.listener.refreshUi();
  }

  @Override
  public void onEntry(StatusEntry item) {
    FilePath relative = item.getPath();
    FilePath absolute = FilePath.join(this.context.getRootPath(), relative);
    // The modification state of an existing entry is carried over; a new entry gets NONE.
    DirectoryChangeItem prev = (DirectoryChangeItem) this.cache.get(absolute, false);
    ModificationState modified = prev != null ? prev.getModifiedState() : ModificationState.NONE;
    this.cache.addDirectory(new DirectoryChange(absolute, item.getRepositoryPath(), relative, this.context, item.getDirectoryStatus(), modified));
    // Recorded so that a later visitPath call on this path returns at once.
    this.seenPaths.add(absolute);
  }

  @Override
  public boolean evaluate() {
    // The policy is evaluated only when scanning is enabled.
    return this.scanEnabled && this.policy.evaluate();
  }

  @Override
  public boolean isReady() {
    // Ready only if scanning is enabled and some lock owner holds the repository state.
    return this.scanEnabled && LockOwners.lockOwnerOf(repo) != null;
  }

  /**
   * Traverse the path to ensure that the parent directories are also queued for an update.
   * @param entity the file of the entity for which to refresh the status of.
   * @param out the buffer containing the cached directory tree
   */
  private void visitPath(FilePath entity, EntryBuffer out) {
    // Set.add returns false for a path already visited, which ends the walk there. The upward
    // recursion also stops at the root, so recursion depth equals the directory depth.
    if (!this.seenPaths.add(entity)) return;
    if (!entity.isRoot()) {
      visitPath(entity.getParent(), out);
    }

    DirectoryChangeItem item = (DirectoryChangeItem) out.get(entity, true);
    // A missing directory is created with its path in all three roles and a tracked status. An
    // existing one is re-added only when the change set includes it.
    if (item == null) {
      out.addDirectory(new DirectoryChange(
              entity, entity, entity,
              this.context, FileStatus3.TRACKED, ModificationState.NONE));
    } else if (this.tree.includes(entity, false)) {
      out.addDirectory(item);
    }
  }
}
