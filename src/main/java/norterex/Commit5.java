package norterex;

import org.jetbrains.annotations.Nullable;

/** The details of a Mercurial commit as a commit row of the log shows them. */
public interface Commit5 {
  @Nullable
  Phase getPhase();
}
