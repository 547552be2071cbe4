package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives the commits of a history walk once the walk is through, oldest first. */
public interface Visitor {
  void visit(@NotNull ChangeSet commit) throws AppException;
}
