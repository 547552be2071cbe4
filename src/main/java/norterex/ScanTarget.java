/*
 * An immutable pair of path and scan depth. It equals another only when both path and depth match,
 * so it works as a set or map key.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** A path scanned to a depth. */
public final class ScanTarget {
  private final FilePath path;
  private final ScanDepth depth;

  public ScanTarget(@NotNull FilePath path, @NotNull ScanDepth depth) {
    this.path = path;
    this.depth = depth;
  }

  @NotNull
  public FilePath getPath() {
    return path;
  }

  @NotNull
  public ScanDepth getDepth() {
    return depth;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ScanTarget && path.equals(((ScanTarget)o).path) && depth == ((ScanTarget)o).depth;
  }

  @Override
  public int hashCode() {
    // Mixes both fields, matching what equals compares.
    return path.hashCode() * 31 + depth.hashCode();
  }

  @Override
  public String toString() {
    return path + "@" + depth;
  }
}
