/*
 * Wraps a JGit Repository with a use count so a RepositoryProvider can hand one open instance to
 * several users. acquire raises the count; close first takes back outstanding acquires and closes
 * the JGit repository only when called with none left. Static helpers find a Git directory from a
 * working tree, through a .git directory, a .git file with a gitdir: line or a commondir file, and
 * open repositories through FileRepositoryBuilder. Instance methods resolve HEAD, branches, refs
 * and commits into ObjectId2 and CommitInfo2 values, and commitTree writes new commit objects. IO
 * failures are rethrown unchecked, through @SneakyThrows or UnexpectedIoException, or become null
 * where a method allows it.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.CommitBuilder;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectInserter;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An open Git repository, handed out and taken back by a {@link RepositoryProvider}.
 */
public class Repository4 extends Repository3 {
  /**
   * Paths relative to a working tree root: the .git entry, and the local exclude file below it.
   */
  public static final FilePath GIT_DIR = FilePath.of(Constants.DOT_GIT);
  public static final FilePath LOCAL_EXCLUDE_PATH = FilePath.of(Constants.DOT_GIT, Constants.INFO_EXCLUDE);

  private final Repository repository;
  /**
   * Number of acquire calls not yet matched by a close; acquire and close change it only while
   * holding the instance lock.
   */
  private int useCount;
  /**
   * Set once the JGit repository has been closed; after that acquire and ensureOpen throw and
   * isValid reports false.
   */
  private boolean closed;

  public Repository4(@NotNull File directory, @NotNull RepositoryProvider pool, @NotNull Repository repository) {
    super(directory, pool);
    this.repository = repository;
  }

  /** Opens the working tree directory; sessionSettings is the factory's settings directory (null in every caller). */
  public Repository4(@NotNull File directory, @NotNull RepositoryProvider pool, @Nullable File sessionSettings) throws IOException {
    // The Git directory is found first, so a working tree whose .git is a file opens on the
    // directory that file points to.
    this(directory, pool, open(directory, findGitDir(directory), FS.DETECTED));
  }

  @NotNull
  public static Repository open(@NotNull File workTree, @Nullable File gitDir, @NotNull FS fs) throws IOException {
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().setFS(fs).setMustExist(true);
    if (gitDir != null) {
      builder.setGitDir(gitDir);
      if (!gitDir.equals(workTree)) {
        builder.setWorkTree(workTree);
      }
    }
    else {
      builder.setWorkTree(workTree);
    }
    return builder.build();
  }

  /** The Git directory of the working tree {@code dir}: its .git directory or where its .git file points to. */
  @Nullable
  public static File findGitDir(@NotNull File dir) {
    final File dotGit = new File(dir, Constants.DOT_GIT);
    if (dotGit.isDirectory()) {
      return dotGit;
    }
    if (dotGit.isFile()) {
      try {
        // Trimmed so a trailing newline does not end up in the path; a .git file in /w reading
        // "gitdir: ../m/.git" gives /w/../m/.git.
        final String content = new String(Files.readAllBytes(dotGit.toPath()), StandardCharsets.UTF_8).trim();
        if (content.startsWith("gitdir:")) {
          final File target = new File(content.substring("gitdir:".length()).trim());
          return target.isAbsolute() ? target : new File(dir, target.getPath());
        }
      }
      catch (IOException e) {
        // An unreadable .git file counts as having no Git directory, as does one without the
        // gitdir: prefix, which falls through to the final return.
        return null;
      }
    }
    return null;
  }

  /**
   * True only for a working tree whose .git entry leads to a directory JGit accepts as a
   * repository; a bare repository directory fails here, and isRepository adds that case.
   */
  public static boolean isValidRepository(@NotNull File dir, @NotNull FS fs) {
    final File gitDir = findGitDir(dir);
    return gitDir != null && RepositoryCache.FileKey.isGitRepository(gitDir, fs);
  }

  public static boolean isRepository(@NotNull File dir, @NotNull FS fs) {
    return isValidRepository(dir, fs) || RepositoryCache.FileKey.isGitRepository(dir, fs);
  }

  /** The closest directory at or above {@code dir} that is the root of a working tree. */
  @Nullable
  public static File findRepositoryRoot(@Nullable File dir, @NotNull FS fs) {
    // Walks from dir through each parent up to the file system root, and a null dir returns null
    // at once; for /a/b/c with a working tree at /a, it tries /a/b/c and /a/b, then returns /a.
    for (File current = dir != null ? dir.getAbsoluteFile() : null; current != null; current = current.getParentFile()) {
      if (isValidRepository(current, fs)) {
        return current;
      }
    }
    return null;
  }

  @Nullable
  public static File resolveGitDir(@NotNull File directory, @NotNull FS fs) {
    final File gitDir = findGitDir(directory);
    if (gitDir != null) {
      return gitDir;
    }
    // Falls back to treating the directory itself as a Git directory, as for a bare repository.
    return RepositoryCache.FileKey.isGitRepository(directory, fs) ? directory : null;
  }

  @NotNull
  public static File getRepositoryDirectory(@NotNull File workTree) {
    final File gitDir = findGitDir(workTree);
    // With no Git directory found, this still returns dir/.git, which need not exist.
    return gitDir != null ? gitDir : new File(workTree, Constants.DOT_GIT);
  }

  /** The directory shared by all working trees of {@code gitDir}, as its commondir file names it. */
  @NotNull
  public static File getCommonDir(@NotNull File gitDir) {
    final File commonDirFile = new File(gitDir, "commondir");
    if (!commonDirFile.isFile()) {
      return gitDir;
    }
    try {
      final String path = new String(Files.readAllBytes(commonDirFile.toPath()), StandardCharsets.UTF_8).trim();
      final File commonDir = new File(path);
      // A missing or unreadable commondir file leaves gitDir; a relative entry such as "../.." in
      // a linked worktree's Git directory is resolved against gitDir.
      return commonDir.isAbsolute() ? commonDir : new File(gitDir, path);
    }
    catch (IOException e) {
      return gitDir;
    }
  }

  @Nullable
  public static RevCommit findCommit(@NotNull Repository repository, @NotNull ObjectId id) throws IOException {
    try (RevWalk walk = new RevWalk(repository)) {
      return findCommit(walk, id);
    }
  }

  @Nullable
  public static RevCommit findCommit(@NotNull RevWalk walk, @NotNull ObjectId id) throws IOException {
    try {
      return walk.parseCommit(id);
    }
    catch (org.eclipse.jgit.errors.MissingObjectException | org.eclipse.jgit.errors.IncorrectObjectTypeException e) {
      return null;
    }
  }

  @Nullable
  public static TreeWalk createTreeWalk(@NotNull Repository repository, @NotNull FilePath path, @NotNull RevTree tree) throws IOException {
    // The root has no entry of its own in a tree, so it gets no walk; for other paths,
    // TreeWalk.forPath also returns null when the path is not in the tree.
    return path.isRoot() ? null : TreeWalk.forPath(repository, path.getPath(), tree);
  }

  @NotNull
  @SneakyThrows
  public static ObjectId2 commitTree(@NotNull ObjectId2 treeId, @NotNull List<ObjectId2> parents, @NotNull PersonInfo author,
                                     @NotNull PersonInfo committer, @NotNull String message, @NotNull Repository4 repository) {
    // Parents keep their list order, so the first becomes the first parent, and an empty list
    // makes a root commit. flush must run before the id is returned, or the new object may not yet
    // be readable from the database.
    final CommitBuilder commit = new CommitBuilder();
    commit.setTreeId(CommitIds.toObjectId(treeId));
    final ObjectId[] parentIds = new ObjectId[parents.size()];
    for (int i = 0; i < parentIds.length; i++) {
      parentIds[i] = CommitIds.toObjectId(parents.get(i));
    }
    commit.setParentIds(parentIds);
    commit.setAuthor(author.toPersonIdent());
    commit.setCommitter(committer.toPersonIdent());
    commit.setMessage(message);
    try (ObjectInserter inserter = repository.getJGitRepository().newObjectInserter()) {
      final ObjectId id = inserter.insert(commit);
      inserter.flush();
      return CommitIds.fromObjectId(id);
    }
  }

  /**
   * This accessor and the three below it return the same wrapped instance.
   */
  @NotNull
  public Repository getJGitRepository() {
    return repository;
  }

  @NotNull
  public Repository getGitRepository() {
    return repository;
  }

  @NotNull
  public Repository getRepository() {
    return repository;
  }

  @NotNull
  public Repository getRepositoryFiles() {
    return repository;
  }

  /** The first commit of the history imported from Subversion: the root commit of refs/remotes/git-svn. */
  @NotNull
  public Commit getBaseCommit() {
    // With no refs/remotes/git-svn ref this throws UnexpectedIoException.
    try (RevWalk walk = new RevWalk(repository)) {
      final ObjectId tip = repository.resolve(Constants.R_REMOTES + "git-svn");
      if (tip == null) {
        throw new UnexpectedIoException("No ref " + Constants.R_REMOTES + "git-svn");
      }
      RevCommit commit = walk.parseCommit(tip);
      // Follows first parents only: from a tip C3 whose parent is C2, and C2's parent C1, it
      // parses C2, then C1, and stops at C1 because it has no parent.
      while (commit.getParentCount() > 0) {
        commit = walk.parseCommit(commit.getParent(0));
      }
      return new Commit(commit.name(), null);
    }
    catch (IOException e) {
      throw UnexpectedIoException.wrap(e);
    }
  }

  @NotNull
  public FS getFS() {
    return repository.getFS();
  }

  @NotNull
  public PathResolver getSettings() {
    return PathResolver.DEFAULT_RESOLVER;
  }

  public boolean isValid() {
    // A closed instance and a deleted object database both count as invalid.
    return !closed && repository.getObjectDatabase().exists();
  }

  public boolean exists() {
    // Looks only at the Git directory on disk, not at whether this instance is closed.
    return repository.getDirectory().isDirectory();
  }

  public void ensureOpen() {
    if (closed) {
      throw new IllegalStateException("Repository " + getDirectory() + " is closed.");
    }
  }

  public synchronized void acquire() {
    // Fails once the repository has been closed, so a closed instance is never handed out again.
    ensureOpen();
    useCount++;
  }

  public synchronized void close() {
    // After two acquires, the first two closes bring useCount from 2 to 0 and the third closes the
    // JGit repository; later calls do nothing.
    if (useCount > 0) {
      useCount--;
      return;
    }
    if (!closed) {
      closed = true;
      repository.close();
    }
  }

  public boolean hasWorkingTree() {
    return !repository.isBare();
  }

  @NotNull
  public File getWorkingTree() {
    return repository.getWorkTree();
  }

  @NotNull
  public File getWorkingDirectory() {
    return repository.getWorkTree();
  }

  @NotNull
  public File getGitDir() {
    return repository.getDirectory();
  }

  /** The index of the repository, or null for a bare repository. */
  @Nullable
  public IndexCache loadIndex(boolean read) {
    // A bare repository has no index.
    if (repository.isBare()) {
      return null;
    }
    final IndexCache index = IndexCache.open(repository.getIndexFile(), repository.getFS());
    // With read set, the cache is loaded now; otherwise the index is only opened.
    if (read) {
      index.getCache();
    }
    return index;
  }

  @Nullable
  public IndexCache getIndex(boolean read) {
    return loadIndex(read);
  }

  /** The index of the repository in gitDir, or null if it has none. */
  @Nullable
  public static IndexCache getIndex(@NotNull File gitDir, @NotNull FS fs) {
    final File indexFile = new File(gitDir, "index");
    // A missing index file gives null rather than an index opened on a file that is not there.
    return fs.exists(indexFile) ? IndexCache.open(indexFile, fs) : null;
  }

  /** Whether the object database holds the object. */
  @SneakyThrows
  public boolean contains(@NotNull ObjectId2 id) {
    // id.getValue() must be a full hex object id, the only form ObjectId.fromString accepts.
    return repository.getObjectDatabase().has(ObjectId.fromString(id.getValue()));
  }

  /** The commit a ref points to, with the ref. */
  @NotNull
  public CommitRefs getRefCommits(@NotNull RefName2 ref) throws AppException {
    // resolveObjectId throws AppException for a ref that does not resolve, so no TrackedRef is
    // built for a missing ref.
    return new TrackedRef(resolveObjectId(ref), ref, null);
  }

  /** The commit HEAD records for the submodule at path, or null if HEAD records none there. */
  @Nullable
  @SneakyThrows
  public ObjectId2 getHeadOf(@NotNull FilePath path) {
    // An unborn HEAD has no tree and gives null.
    final ObjectId head = repository.resolve(Constants.HEAD + "^{tree}");
    if (head == null) {
      return null;
    }
    try (TreeWalk walk = TreeWalk.forPath(repository, path.getPath(), head)) {
      // Only a gitlink entry counts, so a plain file or directory at path, or no entry at all,
      // also gives null.
      return walk != null && walk.getFileMode(0) == org.eclipse.jgit.lib.FileMode.GITLINK ? CommitIds.fromObjectId(walk.getObjectId(0)) : null;
    }
  }

  @Nullable
  @SneakyThrows
  public ObjectId2 getHead() {
    final ObjectId id = repository.resolve(Constants.HEAD);
    return id != null ? CommitIds.fromObjectId(id) : null;
  }

  @Nullable
  public ObjectId2 getHeadId() {
    return getHead();
  }

  @Nullable
  public ObjectId2 getHeadCommit() {
    return getHead();
  }

  /** The ref HEAD points to: the current branch or, when detached, HEAD itself. */
  @NotNull
  @SneakyThrows
  public RefName2 getHeadRef() {
    final String fullBranch = repository.getFullBranch();
    // getFullBranch returns the target ref name when HEAD is symbolic and a commit id when it is
    // detached; only a name under refs/ becomes a branch ref, so a detached HEAD maps to
    // RefName2.HEAD.
    return fullBranch != null && fullBranch.startsWith(Constants.R_REFS) ? RefName2.fromName(fullBranch) : RefName2.HEAD;
  }

  @Nullable
  @SneakyThrows
  public RefName2 getCurrentBranch() {
    final Ref head = repository.exactRef(Constants.HEAD);
    // Unlike getHeadRef, a detached or missing HEAD gives null here.
    if (head == null || !head.isSymbolic()) {
      return null;
    }
    return RefName2.fromName(head.getTarget().getName());
  }

  /** The commit of the remote branch the current branch tracks, or null. */
  @Nullable
  public ObjectId2 getRemoteBranchOf() {
    final RefName2 branch = getCurrentBranch();
    if (branch == null) {
      return null;
    }
    // Both branch.<name>.remote and branch.<name>.merge must be set. The remote "." means the
    // merge ref is a local branch, used as it stands. Otherwise the ref is built from the remote
    // name and the merge ref's short name, for example origin and main.
    final String remote = repository.getConfig().getString("branch", branch.getShortName(), "remote");
    final String merge = repository.getConfig().getString("branch", branch.getShortName(), "merge");
    if (remote == null || merge == null) {
      return null;
    }
    final RefName2 mergeRef = RefName2.fromName(merge);
    return findObjectId(".".equals(remote) ? mergeRef : RefName2.fromRemoteBranch(remote, mergeRef.getShortName()));
  }

  @Nullable
  @SneakyThrows
  public ObjectId2 resolve(@Nullable IdProvider id) {
    if (id == null) {
      return null;
    }
    // An ObjectIdProvider already holds its commit id, so it is returned without touching the
    // repository.
    if (id instanceof ObjectIdProvider) {
      return ((ObjectIdProvider)id).getDelegate();
    }
    // Appending ^{commit} peels an annotated tag to the commit it points at; a name that resolves
    // to nothing gives null.
    final ObjectId objectId = repository.resolve(id.getId() + "^{commit}");
    return objectId != null ? CommitIds.fromObjectId(objectId) : null;
  }

  @Nullable
  public ObjectId2 commitOf(@Nullable IdProvider id) {
    return resolve(id);
  }

  @Nullable
  public ObjectId2 findObjectId(@NotNull RefName2 ref) {
    return resolve(ref);
  }

  @NotNull
  public ObjectId2 resolveObjectId(@NotNull RefName2 ref) throws AppException {
    final ObjectId2 id = resolve(ref);
    if (id == null) {
      throw new AppException("Ref '" + ref.getShortName() + "' does not exist.");
    }
    return id;
  }

  @Nullable
  @SneakyThrows
  public CommitInfo2 getCommit(@NotNull ObjectId2 commitId) {
    try (RevWalk walk = new RevWalk(repository)) {
      final RevCommit commit = findCommit(walk, CommitIds.toObjectId(commitId));
      // Missing or non-commit ids give null through findCommit; details are converted with the
      // PathResolver from getSettings.
      return commit != null ? CommitInfo2.fromCommit(commit, getSettings()) : null;
    }
  }

  @NotNull
  public CommitInfo2 getCommitInfo(@NotNull ObjectId2 commitId) throws AppException {
    final CommitInfo2 commit = getCommit(commitId);
    if (commit == null) {
      throw new AppException("Commit " + commitId.getValue() + " not found.");
    }
    return commit;
  }

  @Nullable
  public CommitInfo2 describe(@NotNull ObjectId2 commitId) {
    return getCommit(commitId);
  }

  @NotNull
  public RefResolver resolverFor(@NotNull final GitConfigAccess config) {
    // The resolver first tries the string as a ref, taking the ref's full name and id, so "main"
    // can become refs/heads/main. Failing that, it resolves the string as any revision expression
    // and keeps the text as the name, as for "HEAD~2". A ref with no object id, or an expression
    // that resolves to nothing, gives a null id.
    return new RefResolver() {
      @NotNull
      @Override
      @SneakyThrows
      public HitResult resolve(@NotNull String id) {
        final Ref ref = repository.findRef(id);
        final String name = ref != null ? ref.getName() : id;
        final ObjectId objectId = ref != null ? ref.getObjectId() : repository.resolve(id);
        return new HitResult(name, objectId != null ? CommitIds.fromObjectId(objectId) : null);
      }

      @Override
      public void refresh() {
        // Drops cached ref data so later resolve calls see refs changed on disk.
        repository.getRefDatabase().refresh();
      }
    };
  }

  @Override
  public String toString() {
    return "Repository4[" + getDirectory() + "]";
  }
}
