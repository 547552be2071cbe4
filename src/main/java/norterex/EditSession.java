package norterex;

import java.io.IOException;
import java.util.Collection;
import java.util.TreeMap;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The edit of one branch's tree for one Subversion revision: it starts from the tree the branch is added, replaced or
 * copied with, takes the changes through its cursor and writes the resulting tree into the Git repository.
 */
public final class EditSession {
  @NotNull
  private final DeltaFactory factory;
  @NotNull
  private final SvnRemoteState remoteState;
  private final boolean allowEmpty;
  private final boolean overwrite;
  private final boolean keepLocal;
  private final boolean dryRun;
  private final boolean recordProperties;
  @NotNull
  private final ConfigOptions options;
  @Nullable
  private NodeCursor cursor;
  @Nullable
  private ProgressListener progressListener;
  private boolean firstFetch;
  private boolean open;
  private long revision = -1;

  public EditSession(@NotNull DeltaFactory factory, @NotNull SvnRemoteState remoteState, boolean allowEmpty, boolean overwrite,
                     boolean keepLocal, boolean dryRun, boolean recordProperties, @NotNull ConfigOptions options) {
    this.factory = factory;
    this.remoteState = remoteState;
    this.allowEmpty = allowEmpty;
    this.overwrite = overwrite;
    this.keepLocal = keepLocal;
    this.dryRun = dryRun;
    this.recordProperties = recordProperties;
    this.options = options;
  }

  public void setProgressListener(@Nullable ProgressListener listener) {
    this.progressListener = listener;
  }

  /** On the first fetch from the remote no branch has been fetched yet, so every edit starts from an empty tree. */
  public void setFirstFetch(boolean firstFetch) {
    this.firstFetch = firstFetch;
  }

  /** Starts the edit of a branch added in the revision: from an empty tree, or onto the branch's tree unless overwriting it. */
  public void openAdd(@NotNull CommitStats branch, long editRevision, @NotNull CommitStats base, long baseRevision) {
    start(editRevision, overwrite ? new TreeMap<>() : loadTree(base.getDestination()));
  }

  /** Starts the edit of a branch replaced in the revision by an earlier state of its own. */
  public void openReplace(@NotNull CommitStats branch, long editRevision, @NotNull CommitStats base, long baseRevision) {
    start(editRevision, loadTree(base.getDestination()));
  }

  /** Starts the edit of a branch copied in the revision from another Subversion path. */
  public void openCopy(@NotNull CommitStats branch, long editRevision, @NotNull String copyFrom, long copyRevision) {
    if (copyRevision > remoteState.getLatestFetchedRevision()) {
      throw new IllegalStateException(copyFrom + "@" + copyRevision + " has not been fetched from " + remoteState.getRemote().getUrl() + " yet");
    }
    final CommitStats source = branch.matchSource(copyFrom);
    start(editRevision, source != null ? loadTree(source.getDestination()) : new TreeMap<>());
  }

  @NotNull
  public NodeCursor getCursor() {
    if (cursor == null) {
      throw new IllegalStateException("No edit has been started");
    }
    return cursor;
  }

  /** The properties of the edited branch's root directory. */
  @NotNull
  public NodeCursor.NodeProperties getDirectory() {
    return recordProperties ? getCursor().propertiesOf("") : new NodeCursor.NodeProperties();
  }

  /** Removes path and what lies below it; keeping local files keeps the ignored ones. */
  public void remove(@NotNull String path) {
    getCursor().removeTree(path, entryPath -> keepLocal && options.isIgnored(entryPath));
  }

  /** Writes the tree the edit has built. */
  public void finish() {
    getCursor().flush();
  }

  public boolean isOpen() {
    return open;
  }

  public void close() {
    open = false;
  }

  long getRevision() {
    return revision;
  }

  boolean recordsProperties() {
    return recordProperties;
  }

  void nodeFinished(@NotNull String path) {
    if (progressListener != null) {
      progressListener.onNodeFinished(path);
    }
  }

  /** Writes the file entries as a tree (only computing its id on a dry run); null for an empty tree the edit does not allow. */
  @Nullable
  DeltaData writeTree(@NotNull Collection<TreeEntry> entries) {
    final DirCache index = DirCache.newInCore();
    final DirCacheBuilder builder = index.builder();
    for (TreeEntry entry : entries) {
      final DeltaData id = entry.getObjectId();
      if (entry.getMode().isFile() && id != null && !options.isIgnored(entry.getPath())) {
        final DirCacheEntry indexEntry = new DirCacheEntry(entry.getPath());
        indexEntry.setFileMode(FileMode.REGULAR_FILE);
        indexEntry.setObjectId(id.getObjectId());
        builder.add(indexEntry);
      }
    }
    builder.finish();
    if (index.getEntryCount() == 0 && !allowEmpty) {
      return null;
    }
    try (ObjectInserter inserter = dryRun ? new ObjectInserter.Formatter() : factory.getRepository().newObjectInserter()) {
      final ObjectId tree = index.writeTree(inserter);
      inserter.flush();
      return DeltaData.of(tree);
    }
    catch (IOException ex) {
      throw UnexpectedIoException.wrap(ex);
    }
  }

  private void start(long editRevision, @NotNull TreeMap<String, TreeEntry> base) {
    revision = editRevision;
    cursor = new NodeCursor(this, base);
    open = true;
  }

  @NotNull
  private TreeMap<String, TreeEntry> loadTree(@NotNull RefName ref) {
    final TreeMap<String, TreeEntry> entries = new TreeMap<>();
    final DeltaData commit = firstFetch ? null : factory.getCommit(ref);
    if (commit == null) {
      return entries;
    }
    final Repository repository = factory.getRepository();
    try (RevWalk walk = new RevWalk(repository); TreeWalk treeWalk = new TreeWalk(repository)) {
      treeWalk.addTree(walk.parseCommit(commit.getObjectId()).getTree());
      treeWalk.setRecursive(true);
      while (treeWalk.next()) {
        final FileMode mode = treeWalk.getFileMode(0);
        if (mode == FileMode.GITLINK) {
          continue;
        }
        final String path = treeWalk.getPathString();
        entries.put(path, new NodeCursor.Entry(path, FileMode2.FILE, DeltaData.of(treeWalk.getObjectId(0))));
      }
    }
    catch (IOException ex) {
      throw UnexpectedIoException.wrap(ex);
    }
    return entries;
  }
}
