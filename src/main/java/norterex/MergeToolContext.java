package norterex;

import org.jetbrains.annotations.NotNull;

/** What the merge tool of a repository window needs from it: settings, background executor, notifications and the repository. */
public interface MergeToolContext {
  @NotNull
  CompareSettings getFileSystem();

  @NotNull
  ConflictSolverSettings getSettings();

  @NotNull
  ClientFactory getScheduler();

  @NotNull
  NotificationCenter getNotifier();

  @NotNull
  RepositoryInfo getRepositoryInfo();
}
