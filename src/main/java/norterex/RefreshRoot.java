/*
 * Keeps the directory and file entries of one working tree in two maps keyed by path, plus a root
 * entry created on first use, and updates them through refresh. A refresh has a tracker scan the
 * requested paths into a private Buffer. The tracker then recomputes every known directory from
 * its children, deepest first. Next, the buffer is merged into the maps under the lock, keeping
 * any old entry the checker deems the same, and finally the attached listeners are told. Reads of
 * the maps are synchronized, while scanning and processing work on copies outside the lock.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The root directory of a working tree whose files and directories are kept up to date by refreshes.
 */
public abstract class RefreshRoot {
  private final File rootDirectory;
  /**
   * Returned by getLocation; every other location getter returns the root directory.
   */
  private final File adminDirectory;
  private final EntryFactory entryFactory;
  private final boolean scanIntoSubmodules;
  /**
   * Directories found by refreshes. After a refresh the root may also sit here under
   * FilePath.ROOT, but readers take the root from rootEntry.
   */
  private final Map<FilePath, DirectoryChangeItem> directories = new HashMap<FilePath, DirectoryChangeItem>();
  private final Map<FilePath, FileRecord> files = new HashMap<FilePath, FileRecord>();
  private final List<ProgressReporter> listeners = new ArrayList<ProgressReporter>();
  /**
   * Created by the first getRootEntry call and replaced when a refresh produces a new root entry.
   */
  private DirectoryChangeItem rootEntry;

  protected RefreshRoot(@NotNull File rootDirectory, @NotNull File adminDirectory, @NotNull EntryFactory entryFactory, boolean scanIntoSubmodules) {
    this.rootDirectory = rootDirectory;
    this.adminDirectory = adminDirectory;
    this.entryFactory = entryFactory;
    this.scanIntoSubmodules = scanIntoSubmodules;
  }

  @NotNull
  public final File getRootDirectory() {
    return rootDirectory;
  }

  @NotNull
  public final synchronized DirectoryChangeItem getRootEntry() {
    if (rootEntry == null) {
      // The root's repository handle is made first because creating the directory entry needs it.
      final RepositoryHandle handle = new RepositoryHandle(this, FilePath.ROOT, entryFactory.createRepository(rootDirectory, FilePath.ROOT, this), null);
      rootEntry = entryFactory.createDirectoryEntry(rootDirectory, FilePath.ROOT, FilePath.ROOT, handle, null, this, null);
    }
    return rootEntry;
  }

  @NotNull
  public final File getFile() {
    return rootDirectory;
  }

  @NotNull
  public final File getWorkingTree() {
    return rootDirectory;
  }

  @NotNull
  public final File getLocation() {
    return adminDirectory;
  }

  @NotNull
  public final String getName() {
    return rootDirectory.getName();
  }

  /** The repositories of this working tree: that of the root and the nested ones the refreshes found. */
  @NotNull
  public final synchronized Set<TrackedFile> getFiles() {
    // An insertion-ordered set, so the root's repository comes first and a repository shared by
    // several directories appears only once.
    final Set<TrackedFile> repositories = new LinkedHashSet<TrackedFile>();
    addRepository(getRootEntry(), repositories);
    for (DirectoryChangeItem directory : directories.values()) {
      addRepository(directory, repositories);
    }
    return repositories;
  }

  @NotNull
  public final Set<TrackedFile> getTrackedFiles() {
    return getFiles();
  }

  private static void addRepository(@NotNull DirectoryChangeItem directory, @NotNull Set<TrackedFile> repositories) {
    final LocalRepository repository = directory.getContext().getRepository();
    // Directories whose context has no repository add nothing.
    if (repository != null) {
      repositories.add(repository);
    }
  }

  /** The root directory and the directories the refreshes found so far. */
  @NotNull
  public final synchronized List<DirectoryChangeItem> getDirectories() {
    final List<DirectoryChangeItem> result = new ArrayList<DirectoryChangeItem>();
    result.add(getRootEntry());
    for (Map.Entry<FilePath, DirectoryChangeItem> entry : directories.entrySet()) {
      // The root may sit in the map after a refresh; skipping its key keeps it from being listed
      // twice.
      if (!entry.getKey().isRoot()) {
        result.add(entry.getValue());
      }
    }
    return result;
  }

  @NotNull
  public final DirectoryChangeItem getItem() {
    return getRootEntry();
  }

  @Nullable
  public final synchronized DirectoryChangeItem getDirectory(@NotNull FilePath path) {
    return path.isRoot() ? getRootEntry() : directories.get(path);
  }

  /** The file entries the refreshes found so far. */
  @NotNull
  public final synchronized List<FileRecord> getFileRecords() {
    // A copy, so callers may iterate over it while refreshes run.
    return new ArrayList<FileRecord>(files.values());
  }

  public final synchronized void attach(@NotNull ProgressReporter listener) {
    listeners.add(listener);
  }

  public final synchronized void detach(@NotNull ProgressReporter listener) {
    listeners.remove(listener);
  }

  protected final void notifyChanged() {
    final List<ProgressReporter> current;
    synchronized (this) {
      // Listeners are copied under the lock and called outside it, so a listener may attach or
      // detach during the call.
      current = new ArrayList<ProgressReporter>(listeners);
    }
    for (ProgressReporter listener : current) {
      listener.refreshUi();
    }
  }

  @NotNull
  protected static String describe(@NotNull Collection<FilePath> paths) {
    // Examples: no paths gives "all files", one path gives that path, and three paths give "3
    // paths".
    return paths.isEmpty() ? "all files" : paths.size() == 1 ? paths.iterator().next().toString() : paths.size() + " paths";
  }

  /** Scans the given paths (all when empty) with a tracker of the factory and takes over the entries found. */
  protected final void refresh(@NotNull Collection<FilePath> paths, @NotNull ChangeTrackerFactory trackerFactory, @NotNull RefreshOptions options,
                               @NotNull RefreshMode mode, @NotNull ProgressReporter progress) {
    final DirectoryChangeItem root = getRootEntry();
    // Every mode except NON_RECURSIVE scans recursively.
    final ChangeTracker tracker = trackerFactory.createTracker(FilePath.ROOT, this, new ArrayList<FilePath>(paths), progress, mode != RefreshMode.NON_RECURSIVE);
    final Buffer buffer = new Buffer();
    try {
      // If the tracker refuses the root, nothing is scanned, merged or notified; the finally block
      // still disposes the tracker.
      if (!tracker.canScan(root)) {
        return;
      }
      final ChangeSet scope = new ChangeSet();
      // An empty path list means the whole tree, scanned from the root.
      for (FilePath path : paths.isEmpty() ? java.util.Collections.singleton(FilePath.ROOT) : paths) {
        scope.put(path, ChangeKind.DEFAULT);
      }
      // A full rescan is requested either by the options or by FULL mode.
      tracker.scan(scope, root, buffer, path -> true, progress, entryFactory.getComparator(), options, root.getContext(),
                   options.isForceFull() || mode == RefreshMode.FULL, mode != RefreshMode.NON_RECURSIVE);
      processDirectories(buffer, tracker);
    }
    catch (RefreshException e) {
      // Refresh failures, cancellation included since it is a RefreshException, become unchecked;
      // the merge and the notification are then skipped.
      throw new IllegalStateException(e.getMessage(), e);
    }
    finally {
      tracker.dispose();
    }
    // The merge happens only after the tracker is disposed and processing has succeeded.
    apply(buffer, entryFactory.getComparator());
    notifyChanged();
  }

  /** Has the tracker sum up each directory from its files and subdirectories, deepest first. */
  private void processDirectories(@NotNull Buffer buffer, @NotNull ChangeTracker tracker) {
    final Map<FilePath, DirectoryChangeItem> allDirectories;
    final Map<FilePath, FileRecord> allFiles;
    synchronized (this) {
      // Snapshots are taken under the lock; the buffer's entries then override the known ones, so
      // processing sees the tree as it will be after the merge.
      allDirectories = new HashMap<FilePath, DirectoryChangeItem>(directories);
      allDirectories.put(FilePath.ROOT, getRootEntry());
      allFiles = new HashMap<FilePath, FileRecord>(files);
    }
    allDirectories.putAll(buffer.directories);
    allFiles.putAll(buffer.files);
    final Map<FilePath, List<FileRecord>> filesByDirectory = new HashMap<FilePath, List<FileRecord>>();
    for (FileRecord file : allFiles.values()) {
      final FilePath parent = file.getIdentity().getParent();
      // Files with no parent path are not attached to any directory.
      if (parent != null) {
        filesByDirectory.computeIfAbsent(parent, key -> new ArrayList<FileRecord>()).add(file);
      }
    }
    final List<FilePath> paths = new ArrayList<FilePath>(allDirectories.keySet());
    // Sorted by depth, deepest first: a/b/c is processed before a/b, and a/b before the root, so
    // each parent sees children that process has already replaced.
    paths.sort((path1, path2) -> path2.getNameCount() - path1.getNameCount());
    for (FilePath path : paths) {
      final List<DirectoryChangeItem> children = new ArrayList<DirectoryChangeItem>();
      // Children are found by scanning every directory, so this loop costs the square of the
      // number of directories.
      for (Map.Entry<FilePath, DirectoryChangeItem> directory : allDirectories.entrySet()) {
        if (path.equals(directory.getKey().getParent())) {
          children.add(directory.getValue());
        }
      }
      // A directory without files gets an empty list.
      final List<FileRecord> childFiles = filesByDirectory.getOrDefault(path, new ArrayList<FileRecord>());
      final DirectoryChangeItem directory = allDirectories.get(path);
      final DirectoryScanResult result = tracker.process(new DirectoryScanBuffer(directory, childFiles, children,
                                                                                 new ArrayList<FileRecord>(), new ArrayList<DirectoryChangeItem>()));
      // Only a new object is recorded; when process returns the same entry nothing is written, so
      // unchanged directories do not enter the buffer.
      if (result.getDirectory() != directory) {
        allDirectories.put(path, result.getDirectory());
        buffer.directories.put(path, result.getDirectory());
      }
    }
  }

  private synchronized void apply(@NotNull Buffer buffer, @NotNull ChangeChecker checker) {
    for (Map.Entry<FilePath, DirectoryChangeItem> entry : buffer.directories.entrySet()) {
      final DirectoryChangeItem old = directories.get(entry.getKey());
      // An entry the checker deems the same keeps the old object, so unchanged entries keep their
      // identity across refreshes.
      if (old == null || !checker.isSameDirectory(entry.getValue(), old)) {
        directories.put(entry.getKey(), entry.getValue());
      }
    }
    for (Map.Entry<FilePath, FileRecord> entry : buffer.files.entrySet()) {
      final FileRecord old = files.get(entry.getKey());
      if (old == null || !checker.isSameFile(entry.getValue(), old)) {
        files.put(entry.getKey(), entry.getValue());
      }
    }
    // The root has its own field; when the buffer holds no root entry, the old one stays.
    final DirectoryChangeItem newRoot = buffer.directories.get(FilePath.ROOT);
    if (newRoot != null) {
      rootEntry = newRoot;
    }
  }

  /**
   * Collects the scan results of one refresh; its get falls back to the directories already merged
   * into the outer root.
   */
  private final class Buffer implements EntryBuffer {
    private final Map<FilePath, DirectoryChangeItem> directories = new HashMap<FilePath, DirectoryChangeItem>();
    private final Map<FilePath, FileRecord> files = new HashMap<FilePath, FileRecord>();

    public void addFile(@NotNull FileRecord file) {
      files.put(file.getIdentity(), file);
    }

    public void addDirectory(@NotNull DirectoryChangeItem directory) {
      directories.put(directory.getIdentity(), directory);
    }

    @Nullable
    public DirectoryChangeItem get(@NotNull FilePath path, boolean added) {
      final DirectoryChangeItem item = directories.get(path);
      // With added set, only this refresh's own directories are searched; otherwise a miss falls
      // back to getDirectory, which takes the outer object's lock.
      if (item != null || added) {
        return item;
      }
      return getDirectory(path);
    }
  }
}
