/*
 * Wraps a Mercurial working directory through the hg4j library and adds static helpers that find a
 * repository root and convert between FilePath and Mercurial paths. The HgRepository is detected
 * on the first getRepository call and cached, and every changelog or manifest query goes through
 * it. Changesets are addressed by changelog index, and node ids are converted to and from
 * ObjectId2 by NodeIds. lock and unlock expose a ReentrantLock that callers must pair; the class
 * itself never takes it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.HgRepositoryNotFoundException;
import org.tmatesoft.hg.core.Nodeid;
import org.tmatesoft.hg.repo.HgBranches;
import org.tmatesoft.hg.repo.HgChangelog;
import org.tmatesoft.hg.repo.HgLookup;
import org.tmatesoft.hg.repo.HgRepository;
import org.tmatesoft.hg.util.Path;

// an open Mercurial repository, shared through a pool
public class AppConstants extends Repository3 {
  /**
   * Only its name is used, joined onto a working directory by getHgDir.
   */
  public static final File REPOSITORY_DIR = new File(".hg");
  public static final RepositoryFile SETTINGS_FILE = new RepositoryFile(".hg/hgrc");

  @Nullable
  private HgRepository repository;
  private final ReentrantLock lock = new ReentrantLock();

  @Nullable
  public static File findHgRoot(@NotNull File directory) {
    // Walks from the absolute directory up to the file system root; the nearest ancestor holding
    // the .hg directory wins, and null means none does.
    for (File dir = directory.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
      if (getHgDir(dir).isDirectory()) {
        return dir;
      }
    }
    return null;
  }

  public static boolean isRepository(@NotNull File directory, boolean searchParents) {
    return searchParents ? findHgRoot(directory) != null : getHgDir(directory).isDirectory();
  }

  @NotNull
  public static File getHgDir(@NotNull File workingDir) {
    return new File(workingDir, REPOSITORY_DIR.getName());
  }

  @NotNull
  public static HgBranches getBranches(@NotNull HgRepository repository) {
    return repository.getBranches();
  }

  @NotNull
  public static String toHgPath(@NotNull FilePath path, boolean directory) {
    final String text = path.getPath();
    // A directory "src" becomes "src/"; an empty path stays empty, so the root never turns into
    // "/".
    return directory && text.length() > 0 ? text + "/" : text;
  }

  @NotNull
  public static Path toPath(@NotNull FilePath path, boolean directory) {
    return Path.create(toHgPath(path, directory));
  }

  @NotNull
  public static FilePath fromHgPath(@NotNull String path) {
    // Removes one trailing slash, undoing toHgPath: "src/" becomes "src".
    return FilePath.parse(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
  }

  @NotNull
  public static FilePath fromHgPath(@NotNull Path path) {
    return fromHgPath(path.toString());
  }

  public AppConstants(@NotNull File directory, @NotNull RepositoryProvider pool) throws AppException {
    super(directory, pool);
  }

  // found when first asked for, so that a session can run the init of its repository
  @NotNull
  public synchronized HgRepository getRepository() {
    // The method is synchronized, so detection runs once; on failure the field stays null and the
    // next call tries again.
    if (repository == null) {
      try {
        repository = new HgLookup().detect(getDirectory());
      }
      catch (HgRepositoryNotFoundException e) {
        // Rethrown unchecked, since callers expect the repository to exist.
        throw new IllegalStateException(e.getMessage(), e);
      }
    }
    return repository;
  }

  /**
   * Reentrant, so the same thread may lock again but must unlock as many times.
   */
  public void lock() {
    lock.lock();
  }

  public void unlock() {
    lock.unlock();
  }

  public void dispose() {
    release();
  }

  /**
   * Checks only that the .hg directory still exists, without opening the repository.
   */
  public boolean isValid() {
    return getHgDir(getDirectory()).isDirectory();
  }

  // the branch of the working copy
  @NotNull
  public RefName3 getActiveBranch() throws AppException {
    // Reads .hg/branch, trimmed; a missing or blank file means "default", and "feature\n" gives
    // "feature".
    final File file = new File(getHgDir(getDirectory()), "branch");
    try {
      final String branch = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
      return new RefName3(branch.isEmpty() ? "default" : branch);
    }
    catch (IOException e) {
      throw new AppException(e);
    }
  }

  public boolean isEmpty() {
    return getRepository().getChangelog().getRevisionCount() == 0;
  }

  // the first parent of the working copy, null for an empty repository
  @Nullable
  public ObjectId2 getHead() {
    return NodeIds.fromNodeid(getRepository().getWorkingCopyParents().first());
  }

  @Nullable
  public ObjectId2 getHeadRevision() {
    return getHead();
  }

  public int getHeadIndex() {
    final Nodeid head = getRepository().getWorkingCopyParents().first();
    // -1 when the working copy has no parent, otherwise the parent's changelog index.
    return head.isNull() ? -1 : getRepository().getChangelog().getRevisionIndex(head);
  }

  public int toIndex(@NotNull ObjectId2 changeset) {
    return getRepository().getChangelog().getRevisionIndex(NodeIds.toNodeid(changeset));
  }

  public int resolveRevision(@NotNull ObjectId2 changeset) {
    return toIndex(changeset);
  }

  public int lookup(@NotNull ObjectId2 changeset) {
    return toIndex(changeset);
  }

  @Nullable
  public Nodeid resolveRevision(int changesetIndex, @NotNull FilePath path) {
    return getFileRevision(changesetIndex, path);
  }

  // the revision of the file in the changeset, null if the changeset has no such file
  @Nullable
  public Nodeid getFileRevision(int changesetIndex, @NotNull FilePath path) {
    return getRepository().getManifest().getFileRevision(changesetIndex, toPath(path, false));
  }

  // the changeset with its manifest as tree
  @NotNull
  public Commit getCommit(int changesetIndex) {
    final HgChangelog changelog = getRepository().getChangelog();
    // range(i, i) yields a one-element list; its manifest node id becomes the commit's tree.
    final Nodeid manifest = changelog.range(changesetIndex, changesetIndex).get(0).manifest();
    return new Commit(changelog.getRevision(changesetIndex).toString(), NodeIds.fromNodeid(manifest));
  }

  // the manifest of the working copy's first parent
  @Nullable
  public ObjectId2 getWorkingTreeId() {
    final int headIndex = getHeadIndex();
    // No working copy parent means no tree, so null.
    return headIndex < 0 ? null : getCommit(headIndex).getTree();
  }

  @NotNull
  public CommitInfo3 getCommitInfo(int changesetIndex) {
    final HgChangelog changelog = getRepository().getChangelog();
    final HgChangelog.RawChangeset changeset = changelog.range(changesetIndex, changesetIndex).get(0);
    return new CommitInfo3(changesetIndex, NodeIds.fromNodeid(changelog.getRevision(changesetIndex)), changeset.date(), changeset.comment(),
                           new RefName3(changeset.user()), changeset.branch());
  }

  /**
   * Holds a file name relative to the working directory; the package-private constructor limits
   * creation to this package.
   */
  public static final class RepositoryFile {
    private final String fileName;

    RepositoryFile(@NotNull String fileName) {
      this.fileName = fileName;
    }

    @NotNull
    public String getFileName() {
      return fileName;
    }
  }
}
