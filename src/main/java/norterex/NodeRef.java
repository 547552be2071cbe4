package norterex;

import org.jetbrains.annotations.NotNull;

/** A ref shown at a commit of the log graph; the primary one is the ref the commit is first named by. */
public interface NodeRef {
  @NotNull
  RefName2 getName();

  boolean isPrimary();
}
