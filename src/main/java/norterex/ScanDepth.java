package norterex;

import org.jetbrains.annotations.NotNull;

/** How deep a directory is scanned: not at all, its files, its files and directories, everything below. */
public enum ScanDepth {
  NONE,
  FILES,
  IMMEDIATES,
  INFINITE;

  public static boolean includes(@NotNull ScanDepth depth, @NotNull ScanDepth required) {
    return depth.ordinal() >= required.ordinal();
  }
}
