package norterex;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// the state of a file in the working tree
public enum FileState {
  CLEAN,
  MODIFIED,
  ADDED,
  COPIED,
  MISSING,
  UNTRACKED,
  IGNORED,
  CONFLICT,
  CONFLICTED;

  @NotNull
  public static Set setOf(@NotNull FileState... states) {
    return states.length == 0 ? EnumSet.noneOf(FileState.class) : EnumSet.copyOf(Arrays.asList(states));
  }
}
