package norterex;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.api.CheckoutCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

/** The repository a reset works on, and the reset of its working tree (or some of its files) to HEAD. */
public final class ResetContext {
  @NotNull
  private final RepositoryInfo repositoryInfo;

  public ResetContext(@NotNull RepositoryInfo repositoryInfo) {
    this.repositoryInfo = repositoryInfo;
  }

  @NotNull
  public RepositoryInfo getRepositoryInfo() {
    return repositoryInfo;
  }

  /** Resets the given files, or the whole working tree if none are given, to HEAD; CLEAN also removes their untracked files. */
  @SneakyThrows
  public void reset(@NotNull RepositoryView view, @NotNull List<FileStatusEntry> entries, @NotNull ResetOperation.CleanMode mode,
                    @NotNull CancellationChecker check) {
    final Git git = Git.wrap(view.getRepository().getJGitRepository());
    try {
      if (entries.isEmpty()) {
        git.reset().setMode(ResetCommand.ResetType.HARD).call();
        if (mode == ResetOperation.CleanMode.CLEAN && !check.isCancelled()) {
          git.clean().setCleanDirectories(true).call();
        }
        return;
      }
      final Set<String> paths = new LinkedHashSet<String>();
      for (FileStatusEntry entry : entries) {
        paths.add(entry.getPath().getPath());
      }
      final ResetCommand unstage = git.reset();
      final CheckoutCommand restore = git.checkout().setStartPoint(Constants.HEAD);
      for (String path : paths) {
        unstage.addPath(path);
        restore.addPath(path);
      }
      unstage.call();
      if (check.isCancelled()) {
        return;
      }
      restore.call();
      if (mode == ResetOperation.CleanMode.CLEAN && !check.isCancelled()) {
        git.clean().setPaths(paths).setCleanDirectories(true).call();
      }
    } catch (GitAPIException e) {
      throw new AppException("Could not reset " + repositoryInfo.getFile() + ": " + e.getMessage(), e);
    }
  }
}
