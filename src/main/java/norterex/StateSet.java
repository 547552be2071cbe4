/*
 * Collects the file states found among a set of files and answers whether any or only some given
 * states occur.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The states present among a set of files. */
public final class StateSet {
  private final Set<FileState> states = new HashSet<FileState>();

  public void add(@NotNull FileState state) {
    states.add(state);
  }

  /**
   * Stops at the first candidate present; an empty candidate collection gives false.
   */
  public boolean containsAny(@NotNull Collection<?> candidates) {
    for (Object candidate : candidates) {
      if (states.contains(candidate)) {
        return true;
      }
    }
    return false;
  }

  public boolean containsOnly(@NotNull Collection<?> candidates) {
    // An empty set gives false, not true. For example, {MODIFIED} against [MODIFIED, ADDED] gives
    // true, while {MODIFIED, MISSING} against the same list gives false.
    return !states.isEmpty() && candidates.containsAll(states);
  }
}
