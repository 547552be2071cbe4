/*
 * Value object holding a file path, a change kind and whether the request applies recursively.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CommandRequest {
  private final FilePath target;
  private final ChangeKind node;
  private final boolean recursive;

  /**
   * Every field is final and set only here, so an instance never changes after it is built.
   */
  public CommandRequest(@NotNull FilePath fileData, @NotNull ChangeKind node, final boolean recursive) {
    this.target = fileData;
    this.node = node;
    this.recursive = recursive;
  }

  public @NotNull FilePath getTarget() {
    return target;
  }

  public @NotNull ChangeKind getNode() {
    return node;
  }

  public boolean isRecursive() {
    return recursive;
  }
}
