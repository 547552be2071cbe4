/*
 * Serves hg4j both as the file iterator and as the status inspector for a Mercurial working-copy
 * scan. reset walks the disk below root to build a sorted list of the files the filter accepts,
 * and hasNext, next, name and file step through that list. The collector's callbacks each route to
 * report. report maps the hg path to a FilePath, drops paths outside the filter and reports each
 * new parent directory to the listener. It then sends the file's status, with dirstate entry,
 * modification time and size, and records the path in result. collect must run before the
 * callbacks, or every dirstate lookup gives null.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.repo.HgIgnore;
import org.tmatesoft.hg.repo.HgStatusInspector;
import org.tmatesoft.hg.repo.HgWorkingCopyStatusCollector;
import org.tmatesoft.hg.util.FileInfo;
import org.tmatesoft.hg.util.FileIterator;
import org.tmatesoft.hg.util.Path;

/**
 * Walks the files of a Mercurial working copy within the scope of a scan and reports the status
 * hg gives each of them (and their directories) to a {@link StatusListener}.
 */
final class StatusFileIterator implements FileIterator, HgStatusInspector {
  private final File root;
  private final HgIgnore ignore;
  private final StatusListener listener;
  /**
   * Paths in this set are reported with the CONFLICT state, whatever state hg gave them.
   */
  private final Set<FilePath> unresolvedConflicts;
  private final ChangeFilter filter;
  private final HgContext context;
  private final ClientFactory settings;
  private final ChangeSet result = new ChangeSet();
  /**
   * Directories already sent to the listener, so each one is reported at most once per iterator.
   */
  private final Set<FilePath> reportedDirectories = new HashSet<FilePath>();
  /**
   * Empty until collect runs; it is looked up by the hg Path of each reported file.
   */
  private Map<Path, DirstateEntry> dirstate = Collections.emptyMap();
  private List<FilePath> files = Collections.emptyList();
  /**
   * -1 means positioned before the first file, so next must run before name or file.
   */
  private int index = -1;

  StatusFileIterator(@NotNull File root, @NotNull HgIgnore ignore, @NotNull StatusListener listener, @NotNull Set<FilePath> unresolvedConflicts,
                     @NotNull ChangeFilter filter, @NotNull HgContext context, ClientFactory settings) {
    this.root = root;
    this.ignore = ignore;
    this.listener = listener;
    this.unresolvedConflicts = unresolvedConflicts;
    this.filter = filter;
    this.context = context;
    this.settings = settings;
  }

  /** Takes the dirstate entries read before the walk. */
  public void collect(@NotNull Map dirstate, @NotNull HgWorkingCopyStatusCollector collector) {
    this.dirstate = dirstate;
  }

  /** The paths reported so far. */
  @NotNull
  public ChangeSet getResult() {
    return result;
  }

  @Override
  public void reset() {
    final List<FilePath> found = new ArrayList<FilePath>();
    // The walk starts at root with the root FilePath, and each child path is built from its
    // parent's.
    list(root, FilePath.ROOT, found);
    // Sorting makes the file order independent of the order File.list returns names in.
    Collections.sort(found);
    // The index is reset along with the list, so a second reset starts the walk over.
    files = found;
    index = -1;
  }

  private void list(@NotNull File directory, @NotNull FilePath path, @NotNull List<FilePath> found) {
    final String[] names = directory.list();
    // File.list returns null for an unreadable directory or one that is not a directory; that
    // subtree is then skipped.
    if (names == null) {
      return;
    }
    for (String name : names) {
      final FilePath child = FilePath.child(path, name);
      final File file = new File(directory, name);
      // A symbolic link to a directory is not followed and is treated as a file, so it is listed
      // if the filter accepts it.
      if (file.isDirectory() && !java.nio.file.Files.isSymbolicLink(file.toPath())) {
        // A directory is descended into only if it is not the .hg directory at the root, the
        // filter leads into it, and hg does not ignore it; .hg is skipped only at the top level.
        if (!(path.isRoot() && name.equals(".hg")) && filter.leadsTo(child) && !ignore.isIgnored(Path.create(child.getPath()))) {
          list(file, child, found);
        }
      }
      else if (filter.accepts(child)) {
        found.add(child);
      }
    }
  }

  @Override
  public boolean hasNext() {
    // True while at least one file lies past the current index; for an empty list it is false from
    // the start.
    return index + 1 < files.size();
  }

  @Override
  public void next() {
    index++;
  }

  @Override
  public Path name() {
    return Path.create(files.get(index).getPath());
  }

  @Override
  public FileInfo file() {
    final File file = new File(root, files.get(index).getPath());
    // The returned FileInfo checks existence on disk each time it is asked, not when it is
    // created.
    return file::exists;
  }

  @Override
  public boolean inScope(Path name) {
    // hg paths are converted to FilePath before being checked against the same filter the walk
    // used.
    return filter.accepts(AppConstants.fromHgPath(name.toString()));
  }

  @Override
  public boolean supportsExecFlag() {
    // Exec and symlink flags are reported as supported everywhere except on Windows.
    return !DeltaFactory.isWindows();
  }

  @Override
  public boolean supportsLinkFlag() {
    return !DeltaFactory.isWindows();
  }

  public void modified(Path fname) {
    report(fname, FileState.MODIFIED, FileStatus.TRACKED);
  }

  public void added(Path fname) {
    report(fname, FileState.ADDED, FileStatus.TRACKED);
  }

  public void copied(Path fnameOrigin, Path fnameAdded) {
    report(fnameAdded, FileState.COPIED, FileStatus.TRACKED);
  }

  public void removed(Path fname) {
    // A removed file gets the MISSING state but TRACKED status, unlike missing, which gives
    // MISSING for both.
    report(fname, FileState.MISSING, FileStatus.TRACKED);
  }

  public void clean(Path fname) {
    report(fname, FileState.CLEAN, FileStatus.TRACKED);
  }

  public void missing(Path fname) {
    report(fname, FileState.MISSING, FileStatus.MISSING);
  }

  public void unknown(Path fname) {
    report(fname, FileState.UNTRACKED, FileStatus.UNTRACKED);
  }

  public void ignored(Path fname) {
    report(fname, FileState.IGNORED, FileStatus.IGNORED);
  }

  private void report(@NotNull Path name, @NotNull FileState state, @NotNull FileStatus status) {
    final FilePath path = AppConstants.fromHgPath(name.toString());
    // The filter is checked again here because the collector can report paths the walk never
    // listed.
    if (!filter.accepts(path)) {
      return;
    }
    // Parent directories go out before their file, so the listener always sees a directory before
    // anything in it.
    reportDirectories(path.getParent());
    final File file = new File(root, path.getPath());
    // A path in the unresolved set overrides the state with CONFLICT, while the hg status is kept
    // as it is.
    final boolean conflicted = unresolvedConflicts.contains(path);
    listener.onStatus(new RepositoryStatus(path, path, new WorkingCopyStatus(conflicted ? FileState.CONFLICT : state, status),
                                           dirstate.get(name), conflicted, file.lastModified(), file.length()));
    result.put(path, ChangeKind.DEFAULT);
  }

  private void reportDirectories(FilePath directory) {
    // Recursion stops at a null parent or at a directory already reported. For a/b/c.txt on a
    // fresh iterator it reports a, then a/b, because the parent call comes before onEntry.
    if (directory == null || !reportedDirectories.add(directory)) {
      return;
    }
    reportDirectories(directory.getParent());
    listener.onEntry(new StatusEntry(directory, directory, FileStatus.TRACKED, GitPath.EMPTY));
  }
}
