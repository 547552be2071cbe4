package norterex;

import org.jetbrains.annotations.NotNull;

/** What a log is shown for: a repository location and the path inside it the log is restricted to. */
public interface BlameTarget {
  @NotNull
  Location getLocation();

  @NotNull
  RefFilter getPath();
}
