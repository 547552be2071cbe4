/*
 * Lists a path together with its ancestors, stopping before the root.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FilePathUtil {
  private FilePathUtil() {
  }

  // the path and its ancestors below the root, outermost first
  @NotNull
  public static List<FilePath> getPathHierarchy(@NotNull FilePath path) {
    final List<FilePath> hierarchy = new ArrayList<FilePath>();
    for (FilePath current = path; current != null && !current.isRoot(); current = current.getParent()) {
      // Inserting at index 0 puts the outermost ancestor first. For example, a/b/c gives a, a/b,
      // a/b/c, and the root path gives an empty list.
      hierarchy.add(0, current);
    }
    return hierarchy;
  }
}
