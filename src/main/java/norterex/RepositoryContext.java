package norterex;

import org.jetbrains.annotations.NotNull;

/** A repository selected for a checkout: its location and the refs it can be checked out to. */
public interface RepositoryContext extends Location {
  @NotNull
  RepositoryModel getModel();
}
