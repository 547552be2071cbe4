/*
 * Walks a non-bare repository's working tree and its index together to find nested repositories.
 * It opens each one, derives its status, its first svn-remote settings and its dirty flag, and
 * passes the result to every registered processor in the order they were added. scan is the entry
 * point. scanRepository merges the directory walk with the index gitlinks, and when recursive is
 * set, process calls back into scanRepository for each opened nested repository, passing the
 * joined path as prefix. Processors and the recursive flag must be set before scan. The listener
 * gets one progress call per nested entry and a single onDone at the end.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the repositories nested in a working tree (submodules and other repositories below it) and hands each,
 * with its status and its Subversion remote, to the processors.
 */
final class SubmoduleScanner {
  /**
   * Config section read from each nested repository; only one of its subsections is ever used.
   */
  private static final String SVN_REMOTE = "svn-remote";

  private final DeltaFactory factory;
  /**
   * Each processor receives every SubmoduleInfo that is reported, in the order the processors were
   * added.
   */
  private final List<SubmoduleProcessor> processors = new ArrayList<SubmoduleProcessor>();
  /**
   * Defaults to false, so only the repositories directly nested in the top working tree are
   * reported.
   */
  private boolean recursive;

  SubmoduleScanner(@NotNull DeltaFactory factory) {
    this.factory = factory;
  }

  public void setRecursive(boolean recursive) {
    this.recursive = recursive;
  }

  public void addProcessor(@NotNull SubmoduleProcessor processor) {
    processors.add(processor);
  }

  /**
   * A bare repository has no working tree, so nothing is scanned, but onDone is still sent and the
   * listener always finishes; IOExceptions from the scan are rethrown unchecked.
   */
  public void scan(@NotNull ChangeListener5 listener) {
    final Repository repository = factory.getRepository();
    if (!repository.isBare()) {
      try {
        scanRepository(repository, FilePath.ROOT, listener);
      }
      catch (IOException e) {
        throw UnexpectedIoException.wrap(e);
      }
    }
    listener.onDone();
  }

  private void scanRepository(@NotNull Repository repository, @NotNull FilePath prefix, @NotNull ChangeListener5 listener) throws IOException {
    // Gitlinks come from the index and nested directories from the file system; the LinkedHashMap
    // keeps discovery order, with walked directories before leftover gitlinks.
    final Map<FilePath, ObjectId> gitlinks = readGitlinks(repository);
    final Map<FilePath, ObjectId> nested = new LinkedHashMap<FilePath, ObjectId>();
    // The walk starts at the working tree root with relative paths; the prefix is added only when
    // reporting.
    collect(repository.getWorkTree(), FilePath.ROOT, gitlinks, nested);
    // Gitlinks that have no matching directory in the walk are appended after the walked ones, so
    // they are still reported with their index id.
    for (Map.Entry<FilePath, ObjectId> gitlink : gitlinks.entrySet()) {
      if (!nested.containsKey(gitlink.getKey())) {
        nested.put(gitlink.getKey(), gitlink.getValue());
      }
    }
    // The count for an entry is sent only after its recursive scan returns. For example, with
    // three nested entries where the first has two of its own, the listener sees 1/2, 2/2, then
    // 1/3, 2/3, 3/3.
    int processed = 0;
    for (Map.Entry<FilePath, ObjectId> entry : nested.entrySet()) {
      // Resolved against this repository's working tree with the unprefixed key, while the
      // prefixed path identifies the entry in reports.
      final File directory = new File(repository.getWorkTree(), entry.getKey().getPath());
      process(directory, FilePath.join(prefix, entry.getKey()), entry.getValue(), repository, listener);
      listener.onProgress(++processed, nested.size());
    }
  }

  private void process(@NotNull File directory, @NotNull FilePath path, @Nullable ObjectId indexId, @NotNull Repository parent,
                       @NotNull ChangeListener5 listener) throws IOException {
    // When no git directory is found, the entry is reported as NOT_INITIALIZED, named after its
    // directory and carrying only the index id; it is never recursed into.
    final File gitDir = Repository4.findGitDir(directory);
    if (gitDir == null) {
      final RepositoryHandle handle = RepositoryHandle.forNested(directory, path, directory.getName(), null, null);
      report(new SubmoduleInfo(SubmoduleStatus.NOT_INITIALIZED, handle, null, null, toData(indexId), false, false), handle, null);
      return;
    }
    // Opened with the parent's file system abstraction and closed in the finally block, even when
    // reporting or recursion throws.
    final Repository repository = Repository4.open(directory, gitDir, parent.getFS());
    try {
      final StoredConfig config = repository.getConfig();
      final Set<String> svnRemotes = config.getSubsections(SVN_REMOTE);
      // Only the first svn-remote subsection returned by the Set is considered; when there are
      // several, the Set's iteration order decides which one.
      final String remoteName = svnRemotes.isEmpty() ? null : svnRemotes.iterator().next();
      final String url = remoteName != null ? config.getString(SVN_REMOTE, remoteName, "url") : null;
      final RemoteLocation location = url != null ? RemoteLocation.fromString(url) : null;
      SvnLayout layout = null;
      CommitStats commitStats = null;
      if (remoteName != null) {
        final String fetch = config.getString(SVN_REMOTE, remoteName, "fetch");
        final String branches = config.getString(SVN_REMOTE, remoteName, "branches");
        final String tags = config.getString(SVN_REMOTE, remoteName, "tags");
        // A layout needs the fetch spec, while branches and tags are optional. commitStats is set
        // only for a trunk-only remote: fetch alone gives both a layout and commitStats, but fetch
        // with tags gives a layout only.
        if (fetch != null) {
          layout = new SvnLayout(new CommitStats(fetch), branches != null ? new CommitStats(branches) : null, tags != null ? new CommitStats(tags) : null);
          commitStats = branches == null && tags == null ? new CommitStats(fetch) : null;
        }
      }
      // The handle is named after the svn remote when there is one, otherwise after the directory.
      final RepositoryHandle handle = RepositoryHandle.forNested(directory, path, remoteName != null ? remoteName : directory.getName(), layout, commitStats);
      final ObjectId headId = repository.resolve(Constants.HEAD);
      // NO_HEAD when HEAD does not resolve; SWITCHED when the index records a different commit
      // than HEAD; otherwise OK, which includes nested repositories that are not gitlinks and so
      // have a null indexId.
      final SubmoduleStatus status = headId == null ? SubmoduleStatus.NO_HEAD
                                     : indexId != null && !indexId.equals(headId) ? SubmoduleStatus.SWITCHED : SubmoduleStatus.OK;
      // The full status check for dirtiness runs only when HEAD exists; without HEAD the dirty
      // flag is false.
      report(new SubmoduleInfo(status, handle, location, toData(headId), toData(indexId), headId != null && isDirty(repository), false), handle, location);
      // Recursion runs while this repository is still open, using this entry's full path as prefix
      // so deeper paths join onto the top working tree.
      if (recursive) {
        scanRepository(repository, path, listener);
      }
    }
    finally {
      repository.close();
    }
  }

  private void report(@NotNull SubmoduleInfo info, @NotNull RepositoryHandle handle, @Nullable RemoteLocation location) {
    for (SubmoduleProcessor processor : processors) {
      processor.process(info, handle, location);
    }
  }

  // the directories below the working tree that are submodules or hold a repository of their own
  private static void collect(@NotNull File directory, @NotNull FilePath path, @NotNull Map<FilePath, ObjectId> gitlinks, @NotNull Map<FilePath, ObjectId> nested) {
    // listFiles returns null for unreadable or vanished directories; those are skipped without
    // error.
    final File[] children = directory.listFiles();
    if (children == null) {
      return;
    }
    for (File child : children) {
      // Symbolic links are not followed, which keeps the walk inside real subdirectories, and .git
      // directories are never entered.
      if (!child.isDirectory() || java.nio.file.Files.isSymbolicLink(child.toPath()) || child.getName().equals(Constants.DOT_GIT)) {
        continue;
      }
      final FilePath childPath = FilePath.child(path, child.getName());
      // A directory that is a gitlink or has its own .git is recorded and not descended into. Its
      // value is null when it is a repository that is not a gitlink.
      if (gitlinks.containsKey(childPath) || new File(child, Constants.DOT_GIT).exists()) {
        nested.put(childPath, gitlinks.get(childPath));
      }
      else {
        collect(child, childPath, gitlinks, nested);
      }
    }
  }

  @NotNull
  private static Map<FilePath, ObjectId> readGitlinks(@NotNull Repository repository) throws IOException {
    final Map<FilePath, ObjectId> gitlinks = new HashMap<FilePath, ObjectId>();
    final DirCache cache = repository.readDirCache();
    for (int i = 0; i < cache.getEntryCount(); i++) {
      final DirCacheEntry entry = cache.getEntry(i);
      // Only stage-0 gitlinks count, so submodule entries in conflict stages are ignored.
      if (entry.getFileMode() == FileMode.GITLINK && entry.getStage() == DirCacheEntry.STAGE_0) {
        gitlinks.put(FilePath.of(entry.getPathString()), entry.getObjectId());
      }
    }
    return gitlinks;
  }

  /**
   * A failing status command counts as dirty.
   */
  private static boolean isDirty(@NotNull Repository repository) {
    try {
      return !Git.wrap(repository).status().call().isClean();
    }
    catch (GitAPIException e) {
      return true;
    }
  }

  @Nullable
  private static DeltaData toData(@Nullable ObjectId id) {
    // copy() gives a standalone ObjectId for the DeltaData, so it does not share the caller's
    // instance.
    return id != null ? DeltaData.of(id.copy()) : null;
  }
}
