package norterex;

import org.jetbrains.annotations.NotNull;

/** Decides which entries a refresh keeps. */
public interface EntryFilter {
  boolean accepts(@NotNull FilePath path);
}
