/*
 * Immutable holder of a compare result with one content marker for its left side and one for its
 * right, all required and fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ChangesContent {
  private final CompareResult result;
  private final ContentMarker leftMarker;
  private final ContentMarker rightMarker;

  public ChangesContent(@NotNull CompareResult result, @NotNull ContentMarker leftMarker, @NotNull ContentMarker rightMarker) {
    this.result = result;
    this.leftMarker = leftMarker;
    this.rightMarker = rightMarker;
  }

  @NotNull
  public CompareResult getResult() {
    return result;
  }

  @NotNull
  public ContentMarker getLeftMarker() {
    return leftMarker;
  }

  @NotNull
  public ContentMarker getRightMarker() {
    return rightMarker;
  }
}
