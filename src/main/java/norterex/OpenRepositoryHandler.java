package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens a repository into a project: from a Git or Mercurial tab page, or from a directory the user picks. */
public interface OpenRepositoryHandler {
  void openFromEntry(@NotNull GitTabPage entry, @NotNull GitProjectSelection loginHandler);

  void handle(@NotNull HgTabPage repository);

  void openDirectory(@NotNull OwnerWindow window);
}
