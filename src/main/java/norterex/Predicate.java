package norterex;

import org.jetbrains.annotations.NotNull;

/** Visits the commits of a history walk; returns false to stop the walk. */
public interface Predicate {
  boolean test(@NotNull ChangeSet commit);
}
