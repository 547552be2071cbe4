package norterex;

import org.jetbrains.annotations.NotNull;

/** Whether a directory holds modified entries: itself, below it, or not at all. */
public enum ModificationState {
  NONE,
  NESTED,
  DIRECT;

  @NotNull
  public static ModificationState combine(@NotNull ModificationState state, @NotNull ModificationState nested) {
    if (state == DIRECT) {
      return DIRECT;
    }
    return nested == NONE ? state : NESTED;
  }
}
