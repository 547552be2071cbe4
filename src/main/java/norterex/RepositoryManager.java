/*
 * of() takes the pool, file-system abstraction and Git executable from a repository that is
 * already open. open() then finds the Git directory of each location and builds a Repository4 over
 * a JGit repository with the same pool and file system. When no Git directory is found, JGit
 * builds a repository for the work tree alone. Failures to open are rethrown unchecked, with the
 * work tree and the cause in the message.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Opens the repositories at given locations (a superproject and its submodules) the way a repository already open was
 * opened: same pool, same Git executable. A location holding no repository opens as an invalid one.
 */
public final class RepositoryManager {
  @NotNull
  private final RepositoryProvider pool;
  @NotNull
  private final FS fs;
  @NotNull
  private final GitRunnerSupplier context;

  @NotNull
  public static RepositoryManager of(@NotNull RepositoryView view) {
    final Repository4 repository = view.getRepository();
    final FS fs = repository.getFS();
    // The Git executable is known only when the file system is a PrefixedFS; otherwise the runner
    // receives null.
    final File git = fs instanceof PrefixedFS ? ((PrefixedFS) fs).getGitExecutable() : null;
    return new RepositoryManager(repository.getPool(), fs,
                                 GitRunner.provider(new GitRunner(git, Runnable::run, NullScriptRunner.instance, GitRunnerListener.DEFAULT)));
  }

  public RepositoryManager(@NotNull RepositoryProvider pool, @NotNull FS fs, @NotNull GitRunnerSupplier context) {
    this.pool = pool;
    this.fs = fs;
    this.context = context;
  }

  @NotNull
  public GitRunnerSupplier getContext() {
    return context;
  }

  @NotNull
  public RepositoryView open(@NotNull Location location) {
    final File workTree = location.getFile();
    final File gitDir = Repository4.findGitDir(workTree);
    final Repository repository;
    try {
      // Without a Git directory, the builder is given only the work tree and the shared file
      // system.
      repository = gitDir != null ? Repository4.open(workTree, gitDir, fs) : new FileRepositoryBuilder().setFS(fs).setWorkTree(workTree).build();
    } catch (IOException e) {
      throw new UnexpectedIoException("Could not open the repository " + workTree + ": " + e.getMessage(), e);
    }
    final Repository4 handle = new Repository4(workTree, pool, repository);
    // The RepositoryView is built before the finally block closes the Repository4 handle. The
    // handle is closed even if the view's constructor throws.
    try {
      return new RepositoryView(location, handle);
    } finally {
      handle.close();
    }
  }

  public void close(@NotNull RepositoryView view) {
    // Passes the view straight to its own close(); the manager keeps no record of opened views.
    view.close();
  }
}
