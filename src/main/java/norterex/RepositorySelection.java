package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The action context of a repository window: the repository's location, its selected repositories and a snapshot of their state. */
public interface RepositorySelection extends ActionContext, Location {
  @NotNull
  RepositorySnapshot getSnapshot();

  @NotNull
  Set getRepositories();
}
