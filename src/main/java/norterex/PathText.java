/*
 * Renders a repository-relative FilePath for display: the root's empty path as ".", other paths
 * with the platform separator.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** Repository-relative paths as the user reads them. */
public final class PathText {
  @NotNull
  public static String toDisplayString(@NotNull FilePath path) {
    final String text = path.getPathString();
    // On Windows "a/b" shows as "a\b"; elsewhere it stays "a/b".
    return text.isEmpty() ? "." : text.replace('/', File.separatorChar);
  }

  private PathText() {
  }
}
