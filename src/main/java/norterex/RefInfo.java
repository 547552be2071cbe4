package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref shown at a commit of the log graph: a branch, a tag or HEAD. */
public interface RefInfo {
  @NotNull
  String getName();

  boolean isHead();

  boolean isTag();
}
