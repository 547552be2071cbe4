package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the view of a repository for loading its content. */
public interface LoadSource {

  @NotNull
  RepositoryView openView(@NotNull Location key);
}
