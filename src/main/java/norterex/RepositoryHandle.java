package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The handle of a repository within a refreshed working tree: where it lies and the repository state last read
 * for it, which a refresh replaces. A nested repository's handle also knows its Subversion mapping.
 */
public final class RepositoryHandle implements Location, RepositoryLocator {
  @Nullable private final RefreshRoot root;
  private final FilePath rootPath;
  private final File directory;
  private final String localName;
  @Nullable private final SvnLayout layout;
  @Nullable private final CommitStats commitStats;
  @Nullable private final RepositoryHandle alternate;
  private volatile LocalRepository repository;

  public RepositoryHandle(@NotNull RefreshRoot root, @NotNull FilePath rootPath, @Nullable LocalRepository repository, @Nullable RepositoryHandle alternate) {
    this(root, rootPath, rootPath.isRoot() ? root.getRootDirectory() : new File(root.getRootDirectory(), rootPath.getPath()), null, null, null, alternate);
    this.repository = repository;
  }

  private RepositoryHandle(@Nullable RefreshRoot root, @NotNull FilePath rootPath, @NotNull File directory, @Nullable String localName,
                           @Nullable SvnLayout layout, @Nullable CommitStats commitStats, @Nullable RepositoryHandle alternate) {
    this.root = root;
    this.rootPath = rootPath;
    this.directory = directory;
    this.localName = localName != null ? localName : directory.getName();
    this.layout = layout;
    this.commitStats = commitStats;
    this.alternate = alternate;
  }

  /** The handle of a repository nested in a working tree, with the Subversion layout it is mapped with. */
  @NotNull
  public static RepositoryHandle forNested(@NotNull File directory, @NotNull FilePath path, @NotNull String localName,
                                           @Nullable SvnLayout layout, @Nullable CommitStats commitStats) {
    return new RepositoryHandle(null, path, directory, localName, layout, commitStats, null);
  }

  /** The path of the repository's root below the refreshed root. */
  @NotNull
  public FilePath getRootPath() {
    return rootPath;
  }

  @NotNull
  public String getRelativePath() {
    return rootPath.getPath();
  }

  @NotNull
  public String getLocalName() {
    return localName;
  }

  @Nullable
  public SvnLayout getLayout() {
    return layout;
  }

  @Nullable
  public CommitStats getCommitStats() {
    return commitStats;
  }

  /** The handle the original (not yet refreshed) state is read from, if any. */
  @Nullable
  public RepositoryHandle getAlternate() {
    return alternate;
  }

  @Nullable
  public RefreshRoot getRoot() {
    return root;
  }

  @Nullable
  public LocalRepository getRepository() {
    return repository;
  }

  public void setRepository(@Nullable LocalRepository repository) {
    this.repository = repository;
  }

  /** Runs git in this repository with the git executable found on the path. */
  @NotNull
  public GitRunner getRunner() {
    return new GitRunner(null, Runnable::run, NullScriptRunner.instance, GitRunnerListener.DEFAULT);
  }

  /** The merge, rebase or graft in progress in the repository, NORMAL when none is. */
  @NotNull
  public MergeState getPendingOperation() {
    final LocalRepository current = repository;
    return current != null ? current.getState() : MergeState.NORMAL;
  }

  @NotNull
  @Override
  public File getFile() {
    return directory;
  }

  @NotNull
  @Override
  public File resolve(@NotNull FilePath filePath) {
    return filePath.isRoot() ? directory : new File(directory, filePath.getPath());
  }

  @NotNull
  @Override
  public FilePath toRelativePath(@NotNull File file) {
    return FilePaths.of(directory, file);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof RepositoryHandle && directory.equals(((RepositoryHandle)obj).directory) && rootPath.equals(((RepositoryHandle)obj).rootPath);
  }

  @Override
  public int hashCode() {
    return directory.hashCode() * 31 + rootPath.hashCode();
  }

  @Override
  public String toString() {
    return "RepositoryHandle[" + directory + ", " + rootPath + "]";
  }
}
