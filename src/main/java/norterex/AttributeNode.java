/*
 * Links attribute files into a chain from a directory's file up to its parents, rewriting the path
 * relative to each file's base before asking that file to visit its entries. Files whose base does
 * not contain the path are skipped.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AttributeNode {
  private final AttributeFile file;
  private final String basePath;
  private final AttributeNode parent;

  public AttributeNode(@NotNull AttributeFile file, @NotNull String basePath, @Nullable AttributeNode parent) {
    this.file = file;
    this.basePath = basePath;
    this.parent = parent;
  }

  // visits the attributes for the path, from this (most specific) file to its parents
  public void apply(@NotNull String path, @NotNull AttributeVisitor visitor) {
    for (AttributeNode node = this; node != null; node = node.parent) {
      final String relativePath = node.relativize(path);
      // Stops the whole chain once a file reports that its visitor asked to stop.
      if (relativePath != null && !node.file.apply(relativePath, visitor)) {
        return;
      }
    }
  }

  @Nullable
  private String relativize(@NotNull String path) {
    // An empty base means the repository root, so the path is used as is.
    if (basePath.length() == 0) {
      return path;
    }
    // For base "src", "src/a.c" becomes "a.c", while "srcx/a.c" gets null because of the required
    // slash.
    if (path.startsWith(basePath + "/")) {
      return path.substring(basePath.length() + 1);
    }
    return null;
  }
}
