package norterex;

import org.jetbrains.annotations.NotNull;

/** The directory names of the standard Subversion layout: trunk, branches and tags. */
final class SvnPaths {
  private SvnPaths() {
  }

  public static boolean isTrunk(@NotNull String name) {
    return "trunk".equals(name);
  }

  public static boolean isBranch(@NotNull String name) {
    return "branches".equals(name);
  }

  public static boolean isTag(@NotNull String name) {
    return "tags".equals(name);
  }
}
