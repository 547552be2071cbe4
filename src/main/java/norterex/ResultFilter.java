package norterex;

import org.jetbrains.annotations.NotNull;

/** Picks the refs of a repository that the Push dialog preselects. */
public interface ResultFilter {
  boolean accept(@NotNull RepositoryInfo repository, @NotNull RefName2 ref);
}
