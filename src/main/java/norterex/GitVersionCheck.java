package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether the Git executable is new enough for git-svn submodules (Git 1.7.10 or later). */
public final class GitVersionCheck {
  public static boolean isSupported(@NotNull GitRunner runner) {
    return CachedGitConfig.isAtLeastGit1710(runner);
  }

  private GitVersionCheck() {
  }
}
