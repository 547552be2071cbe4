package norterex;

import org.jetbrains.annotations.Nullable;

/** The Git project chosen in a project tab, if any. */
public interface GitProjectSelection {
  boolean isEmpty();

  @Nullable
  GitProject getProject();
}
