package norterex;

import org.jetbrains.annotations.NotNull;

/** Drops what is cached of a repository's refs after a command changed them behind its back. */
public final class RepositoryRefresher {
  public static void refresh(@NotNull Repository4 repository) {
    repository.getJGitRepository().getRefDatabase().refresh();
  }

  private RepositoryRefresher() {
  }
}
