/*
 * Converts files to paths relative to a root, and combines and formats such paths. getRelativePath
 * compares normalized absolute path strings, so "." and ".." segments are resolved but links are
 * not followed. of is its variant that throws instead of returning null.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Helpers for {@link FilePath}s. */
public final class FilePaths {
  private FilePaths() {
  }

  /** The path of the file relative to the root directory, or null if it does not lie within it. */
  @Nullable
  public static FilePath getRelativePath(@NotNull File root, @NotNull File file) {
    final String rootPath = root.getAbsoluteFile().toPath().normalize().toString();
    final String filePath = file.getAbsoluteFile().toPath().normalize().toString();
    if (filePath.equals(rootPath)) {
      return FilePath.ROOT;
    }
    // The separator is appended so that /repo does not match /repository/x. A root that already
    // ends in a separator, such as /, is kept as it is.
    final String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
    // For example, root /repo and file /repo/src/A.java give src/A.java, while /other/A.java gives
    // null.
    return filePath.startsWith(prefix) ? FilePath.of(filePath.substring(prefix.length())) : null;
  }

  @NotNull
  public static FilePath of(@NotNull File root, @NotNull File file) {
    final FilePath path = getRelativePath(root, file);
    if (path == null) {
      throw new IllegalArgumentException(file + " is not within " + root);
    }
    return path;
  }

  @NotNull
  public static FilePath commonAncestor(@NotNull FilePath path1, @NotNull FilePath path2) {
    final List<String> names1 = path1.getNames();
    final List<String> names2 = path2.getNames();
    int count = 0;
    // Names are compared one by one from the start. For example, a/b/c and a/b/d share 2 names and
    // give a/b, while a and b share none and give ROOT.
    while (count < names1.size() && count < names2.size() && names1.get(count).equals(names2.get(count))) {
      count++;
    }
    return count == 0 ? FilePath.ROOT : FilePath.of(String.join("/", names1.subList(0, count)));
  }

  @NotNull
  public static String toDisplayPath(@NotNull FilePath path) {
    // The root is shown as "/"; every other path uses its own path string.
    return path.isRoot() ? "/" : path.getPath();
  }

  @NotNull
  public static String format(@NotNull FilePath path) {
    return toDisplayPath(path);
  }

  @NotNull
  public static List<FilePath> sorted(@NotNull Collection<FilePath> paths) {
    final List<FilePath> result = new ArrayList<FilePath>(paths);
    Collections.sort(result);
    return result;
  }
}
