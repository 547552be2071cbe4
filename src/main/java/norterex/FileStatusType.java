/*
 * Lists the content states a working-tree file can be in, with helpers that build and merge sets
 * of them.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The state of a file's content in the working tree compared with the index. */
public enum FileStatusType {
  UNCHANGED,
  MODIFIED,
  CHANGED,
  AS_HEAD,
  MISSING,
  REMOVED,
  UNTRACKED,
  IGNORED,
  SKIPPED,
  ASSUMED_UNCHANGED,
  ASSUMED_UNCHANGED_MODIFIED;

  /**
   * An alias for ASSUMED_UNCHANGED: the same constant, not a separate value.
   */
  public static final FileStatusType ASSUME_UNCHANGED = ASSUMED_UNCHANGED;
  /**
   * The states that count as clean; the set is read-only, so callers must copy it before adding.
   */
  public static final Set<FileStatusType> CLEAN_TYPES = Collections.unmodifiableSet(EnumSet.of(UNCHANGED, ASSUMED_UNCHANGED, SKIPPED));

  @NotNull
  public static Set<FileStatusType> of(@NotNull FileStatusType... types) {
    return new HashSet<FileStatusType>(Arrays.asList(types));
  }

  @NotNull
  public static Set<FileStatusType> union(@NotNull Set<FileStatusType> types1, @NotNull Set<FileStatusType> types2) {
    // Returns a new mutable set and leaves both inputs untouched; for example, {MODIFIED} and
    // {MODIFIED, MISSING} give {MODIFIED, MISSING}.
    final Set<FileStatusType> result = new HashSet<FileStatusType>(types1);
    result.addAll(types2);
    return result;
  }
}
