package norterex;

import org.jetbrains.annotations.NotNull;

/** Gives the Git and Mercurial executables configured for a window, and tells the user when neither is there. */
public interface ExecutableManager {
  @NotNull
  GitRunnerSupplier getGitSettings(@NotNull OwnerWindow window);

  @NotNull
  ExecutableProvider getHgSettings(@NotNull OwnerWindow window);

  void reportMissingExecutables(@NotNull String title, @NotNull OwnerWindow window);
}
