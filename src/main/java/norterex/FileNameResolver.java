/*
 * fillNames starts every repository at depth 1, which is its bare directory name. It then repeats
 * a pass that names all repositories at their current depths. Whenever a name was already taken by
 * another repository, both get one more parent directory if they have one. The passes stop once a
 * pass grows no depth, and then the final names and absolute paths are written to the two maps.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Names the working trees of a project: each by its directory name, with as many parent directories as needed to tell equal names apart. */
final class FileNameResolver {
  private FileNameResolver() {
  }

  static void fillNames(@NotNull List repositories, @NotNull Map names, @NotNull Map fullNames) {
    final Map<Object, Integer> depths = new HashMap<>();
    for (Object repository : repositories) {
      depths.put(repository, 1);
    }
    boolean clash = true;
    while (clash) {
      clash = false;
      final Map<String, Object> byName = new HashMap<>();
      for (Object repository : repositories) {
        final String name = nameOf(((RefreshRoot) repository).getRootDirectory(), depths.get(repository));
        final Object other = byName.put(name, repository);
        // The non-short-circuit | makes both repositories grow, not just one. For example, /a/x
        // and /b/x, both named x, become a/x and b/x. If neither can grow, the duplicate name
        // stays and no new pass is forced.
        if (other != null && canGrow(other, depths) | canGrow(repository, depths)) {
          clash = true;
        }
      }
    }
    for (Object repository : repositories) {
      final File directory = ((RefreshRoot) repository).getRootDirectory();
      names.put(repository, nameOf(directory, depths.get(repository)));
      fullNames.put(repository, directory.getAbsolutePath());
    }
  }

  private static boolean canGrow(@NotNull Object repository, @NotNull Map<Object, Integer> depths) {
    final int depth = depths.get(repository);
    File directory = ((RefreshRoot) repository).getRootDirectory();
    for (int i = 0; i < depth && directory != null; i++) {
      directory = directory.getParentFile();
    }
    // A missing ancestor, or one with an empty name such as a file-system root, stops the growth.
    // This bounds the loop and keeps names from starting with an empty segment.
    if (directory == null || directory.getName().isEmpty()) {
      return false;
    }
    depths.put(repository, depth + 1);
    return true;
  }

  @NotNull
  private static String nameOf(@NotNull File directory, int depth) {
    String name = directory.getName();
    File parent = directory.getParentFile();
    for (int i = 1; i < depth && parent != null; i++) {
      // Depth d prefixes d-1 parent names; for example, depth 2 of /home/a/x gives a/x.
      name = parent.getName() + "/" + name;
      parent = parent.getParentFile();
    }
    return name;
  }
}
