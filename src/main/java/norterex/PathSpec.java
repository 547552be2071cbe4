package norterex;

import org.jetbrains.annotations.NotNull;

/** A path with the depth to take it to. */
public final class PathSpec {
  private final FilePath path;
  private final ScanDepth depth;

  public PathSpec(@NotNull FilePath path, @NotNull ScanDepth depth) {
    this.path = path;
    this.depth = depth;
  }

  /** The scope of a status scan for the specs. */
  @NotNull
  public static ChangeSet of(@NotNull PathSpec... specs) {
    final ChangeSet scope = new ChangeSet();
    for (PathSpec spec : specs) {
      scope.put(spec.path, ChangeKind.DEFAULT);
    }
    return scope;
  }
}
